// Stand-in for the obfuscated SMB client (an SMB error): backed by jcifs.
package c.d;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

public class ax extends SmbException {
    public ax(SmbException cause) {
        super(cause.getNtStatus(), false);
        initCause(cause);
    }

    static ax of(SmbException e) {
        return e instanceof SmbAuthException ? new v(e) : new ax(e);
    }
}
