package be.lorvonor.photo.layout;

/**
 * LayoutType definition.
 * <p/>
 * This defines each layout which is defined in the code
 */
public enum LayoutType {
    /**
     * In every layout shown, toInt() returns the ordinal plus one (MAX is ordinal 10, MaxLayout
     * returns 11). Reordering or inserting constants breaks that match.
     */
    FULLSCREEN, FOUR_REGIONS, FOUR_REGIONS_CENTERED, RANDOM, CORNERS, SINGLE_FLY, DOUBLE_FLY
    , RANDOM_FLY, FLY_DOWN, FLY_UP, MAX, MOVING, PLAYER
}
