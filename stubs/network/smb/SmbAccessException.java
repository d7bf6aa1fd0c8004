// Stand-in for an SMB error under another name: the same jcifs-backed error as c.d.ax.
package network.smb;

import c.d.ax;
import jcifs.smb.SmbException;

public class SmbAccessException extends ax {
    public SmbAccessException(SmbException cause) {
        super(cause);
    }
}
