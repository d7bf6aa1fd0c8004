package app.util;

public final class HexUtil {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private HexUtil() {
	}

	/**
	 * The lowest size hex digits of val, upper case, padded with zeros.
	 */
	public static String toHexString(int val, int size) {
		char[] c = new char[size];
		for (int i = size - 1; i >= 0; i--) {
			c[i] = HEX_DIGITS[val & 0xF];
			val >>>= 4;
		}
		return new String(c);
	}
}
