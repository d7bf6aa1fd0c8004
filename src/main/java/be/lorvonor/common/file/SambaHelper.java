package be.lorvonor.common.file;

import be.lorvonor.common.Log;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

import java.net.MalformedURLException;

/**
 * Helper class for working with (authenticated) samba shares.
 *
 */
public class SambaHelper {

	/**
	 * Connect to a samba folder with the given credentials, or anonymously when
	 * there are none. When authentication fails, a guest user is used instead.
	 */
	public static SmbFile connectToFolder(SmbFile cleanDirectory, NtlmPasswordAuthentication credentials) {
		// Starts as the given directory, so it is returned unchanged when nothing replaces it.
		SmbFile authenticatedDirectory = cleanDirectory;
		try {
			if (credentials != null) {
				Log.i("SambaAuthentication", "Found authenticated user " + credentials.getName());
				// Rebuilt from the URL so the credentials go on a new object; cleanDirectory
				// itself is left as it was.
				authenticatedDirectory = new SmbFile(cleanDirectory.getURL().toExternalForm(), credentials, 7);
			} else {
				Log.i("SambaAuthentication", "No authenticated user. Trying anonymous.");
			}
			if (authenticatedDirectory.isFile()) {
				authenticatedDirectory.length();
			} else {
				authenticatedDirectory.list();
			}
		} catch (SmbAuthException ex) {
			Log.w("SambaAuthentication", "Trying guest (windows shares).");
			try {
				// On SmbAuthException, the same URL is rebuilt with the user "guest" and returned without being
				// tested.
				authenticatedDirectory = new SmbFile(authenticatedDirectory.getURL().toExternalForm(), new NtlmPasswordAuthentication("", "guest", ""), 7);
			} catch (MalformedURLException exUrl) {
				Log.e("SambaAuthentication", "Malformed URL should not happen : " + exUrl.getMessage());
			}
		} catch (Exception ex) {
			// All other exceptions!
			ex.printStackTrace();
			// Any other failure still returns what was built so far, possibly with credentials
			// attached.
			Log.e("SambaAuthentication", "Unexpected exception " + ex.getMessage());
		}
		return authenticatedDirectory;
	}

    public static String fixHostName(String hostName) {
        if (!hostName.startsWith("smb://")) {
            // Normalize host name: Windows separators become URL ones
            hostName = hostName.replace('\\', '/');
            if (hostName.startsWith("\\\\")) {
                hostName = hostName.substring(2);
            }
            if (hostName.startsWith("\\")) {
                hostName = hostName.substring(1);
            }
            if (hostName.startsWith("//")) {
                hostName = hostName.substring(2);
            }
            if (hostName.startsWith("/")) {
                hostName = hostName.substring(1);
            }
            if (hostName.endsWith("\\")) {
                hostName = hostName.substring(0, hostName.length() - 1);
            }
            if (hostName.endsWith("/")) {
                hostName = hostName.substring(0, hostName.length() - 1);
            }
            hostName = "smb://" + hostName + "/";
        }
        return hostName;
    }
}
