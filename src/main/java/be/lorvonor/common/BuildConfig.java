package be.lorvonor.common;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
