/*
 * Receives each transition type used and exceptions caught while drawing.
 */
package be.lorvonor.photo.layout;

import be.lorvonor.common.bitmap.TransitionType;

public interface TransitionCallback {

	void logUsedTransition(TransitionType type);
	
	void logError(Exception e);
	
}
