package be.lorvonor.common.android;

/**
 * Speed to use for scrolling text.
 * <p/>
 * Value indicates the number of milliseconds used per pixel.
 */
public enum TextSpeed {
	/**
	 * Milliseconds per pixel, so a larger value scrolls more slowly.
	 */
	VERY_SLOW(20),
	SLOW(12),
	NORMAL(9),
	FAST(5),
	VERY_FAST(3);


	private int speed;

	TextSpeed(int ms_per_px) {
		this.speed = ms_per_px;
	}

	public int getSpeed() {
		return speed;
	}
}
