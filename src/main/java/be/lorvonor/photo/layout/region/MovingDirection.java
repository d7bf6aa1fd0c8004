/*
 * Four movement directions, plus a helper picking one uniformly at random.
 */
package be.lorvonor.photo.layout.region;

public enum MovingDirection {
	LEFT, RIGHT, UP, DOWN;

    public static MovingDirection getRandomDirection() {
    	return values()[((int)(Math.random() * values().length))];
    }
}
