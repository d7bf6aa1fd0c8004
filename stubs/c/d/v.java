// Stand-in for the obfuscated SMB client (the server refused the user): backed by jcifs.
package c.d;

import jcifs.smb.SmbException;

public class v extends ax {
    v(SmbException cause) {
        super(cause);
    }
}
