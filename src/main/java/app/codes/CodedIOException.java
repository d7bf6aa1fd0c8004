/*
 * Checked I/O exception that carries a numeric code; the message comes from looking that code up
 * in the shared ERROR_CODES and ERROR_MESSAGES tables, and toString appends the stack trace of a
 * stored cause when one is set.
 */
package app.codes;

import app.constants.ErrorConstants;
import app.util.HexUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CodedIOException extends IOException implements StatusConstants, ErrorConstants {
	// Binary search over the sorted code table; unknown codes are shown in hex
	static String describeCode(int code) {
		int minIndex = 0;
		int maxIndex = ERROR_CODES.length - 1;
		// ERROR_CODES must be sorted ascending, with ERROR_MESSAGES in the same order; e.g. code 7
		// in {2,5,9} tests index 1, then index 2, then the window empties and the hex form is
		// returned.
		while (maxIndex >= minIndex) {
			int testIndex = (minIndex + maxIndex) / 2;//Floor
			if (code > ERROR_CODES[testIndex]) {
				minIndex = testIndex + 1;
			} else if (code < ERROR_CODES[testIndex]) {
				maxIndex = testIndex - 1;
			} else
				return ERROR_MESSAGES[testIndex];
		}
		return "0x" + HexUtil.toHexString(code, 8);
	}

	private Throwable cause;
	private int code;

	CodedIOException(int code) {
		super(describeCode(code));
		this.code = code;
	}

	public CodedIOException(String summary) {
		super(summary);
	}

	@Override
	public String toString() {
		if (cause != null) {
			StringWriter s = new StringWriter();
			PrintWriter p = new PrintWriter(s);
			cause.printStackTrace(p);
			return super.toString() + '\n' + s;
		} else {
			return super.toString();
		}
	}
}
