package app.codes;

/**
 * Status codes that a remote call can end with.
 */
public interface StatusConstants {
	int STATUS_SUCCESS = 0x00000000;
	int STATUS_NO_SUCH_FILE = 0xC000000F;
	int STATUS_ACCESS_DENIED = 0xC0000022;
	int STATUS_OBJECT_NAME_NOT_FOUND = 0xC0000034;
	int STATUS_LOGON_FAILURE = 0xC000006D;
	int STATUS_BAD_NETWORK_NAME = 0xC00000CC;
}
