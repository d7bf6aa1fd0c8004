/*
 * Holds global, mutable transition settings in static fields shared by every region.
 * getNextTransition hands out the current transition type, except that a pending skip request
 * yields NO_TRANSITION once and then clears itself.
 */
package be.lorvonor.photo.layout;

import be.lorvonor.common.bitmap.TransitionType;

public class StaticTransitionHelper {

    public static int OPACITY_START = 0;
	public static int OPACITY_END = 0;
    public static int TRANSITION_TIME = 1;
    public final static int REFRESH_INTERVAL = 20;
    public static TransitionType currentTransition = TransitionType.DISSOLVE;
    public static boolean skipNextTransition = false;
    
    
	/**
	 * The default callback ignores every event, so callers can use it without a null check until
	 * it is replaced.
	 */
	public static TransitionCallback callback = new TransitionCallback() {
		@Override
		public void logError(Exception e) {
		}
		
		@Override
		public void logUsedTransition(TransitionType type) {
		}
	};
	
	public static TransitionType getNextTransition() {
		TransitionType next = currentTransition;
		if (skipNextTransition) {
			next = TransitionType.NO_TRANSITION;
	        // Reset here, so a single skip request affects only one photo change.
	        skipNextTransition = false;
		}
		return next;
	}
    
}
