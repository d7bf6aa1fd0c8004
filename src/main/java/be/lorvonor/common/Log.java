/*
 * Static wrappers around android.util.Log that are switched by two global flags. When LOG_TEST is
 * set, every level prints "tag - msg" to standard output instead of calling Android. Otherwise i,
 * d, v and w reach Android only when LOG_ENABLED is true, while e always does. A null message is
 * dropped at every level.
 */
package be.lorvonor.common;

/**
 * Log component to be able to disable log messages easily.
 */
public class Log {
	/**
	 * False by default, so info, debug, verbose and warning calls stay silent unless this is
	 * switched on.
	 */
	public static boolean LOG_ENABLED = false;

	/**
	 * Checked before LOG_ENABLED in every method, so it takes precedence.
	 */
	public static boolean LOG_TEST = false;

	public static void i(String tag, String msg) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.i(tag, msg);
			}
		}
	}

	/**
	 * Unlike the other levels, error logging is not gated by LOG_ENABLED.
	 */
	public static void e(String tag, String msg) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else {
				android.util.Log.e(tag, msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.d(tag, msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.v(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.w(tag, msg);
			}
		}
	}

	/**
	 * In test mode the throwable is not printed; only the tag and message are.
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.i(tag, msg, tr);
			}
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else {
				android.util.Log.e(tag, msg, tr);
			}
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.d(tag, msg, tr);
			}
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.v(tag, msg, tr);
			}
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (msg != null) {
			if (LOG_TEST) {
				System.out.println(tag + " - " + msg);
			} else if (LOG_ENABLED) {
				android.util.Log.w(tag, msg, tr);
			}
		}
	}

}
