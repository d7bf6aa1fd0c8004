/*
 * Enumerates the selectable transition effects, including RANDOM and NO_TRANSITION.
 */
package be.lorvonor.common.bitmap;

public enum TransitionType {
    DISSOLVE,
    FADE_IN_OUT,
    ZOOM_IN,
    ZOOM_OUT,
    SLIDE_LEFT,
    SLIDE_RIGHT,
    RANDOM,
    NO_TRANSITION,
    KEN_BURNS_ZOOM_OUT,
    GRAY_SCALE,
    PAGE_TURN,
    BLINDS,
    PUSH_LEFT,
    PUSH_RIGHT,
    PUSH_UP,
    PUSH_DOWN,
    KEN_BURNS_ZOOM_IN
}
