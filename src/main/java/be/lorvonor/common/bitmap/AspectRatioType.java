package be.lorvonor.common.bitmap;

/**
 * ZOOM falls back to DEFAULT in convertBitMap when cropping would be large.
 */
public enum AspectRatioType {
    DEFAULT, // Scale with constant factor.
    STRETCH, // Stretch image to fit the screen.
    ZOOM     // Zoom in image.
}
