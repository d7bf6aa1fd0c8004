package app.constants;

import app.codes.StatusConstants;

/**
 * The messages of the known status codes. ERROR_CODES is sorted ascending (as signed ints) and
 * ERROR_MESSAGES holds the message of each code at the same index.
 */
public interface ErrorConstants {
	int[] ERROR_CODES = {
		StatusConstants.STATUS_NO_SUCH_FILE,
		StatusConstants.STATUS_ACCESS_DENIED,
		StatusConstants.STATUS_OBJECT_NAME_NOT_FOUND,
		StatusConstants.STATUS_LOGON_FAILURE,
		StatusConstants.STATUS_BAD_NETWORK_NAME,
		StatusConstants.STATUS_SUCCESS
	};

	String[] ERROR_MESSAGES = {
		"The file does not exist.",
		"Access is denied.",
		"The name was not found.",
		"The user name or password is incorrect.",
		"The network name cannot be found.",
		"The operation completed successfully."
	};
}
