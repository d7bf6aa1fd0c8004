// Stand-in for an SMB entry under another name: the same jcifs-backed entry as c.d.ay.
package network.smb;

import c.d.ay;
import c.d.s;
import jcifs.smb.SmbException;

import java.net.MalformedURLException;

public class SmbEntry extends ay {
    public SmbEntry(String url, s credentials) throws MalformedURLException {
        super(url, credentials, 7);
    }

    @Override
    public long lastModified() throws SmbAccessException {
        try {
            return super.lastModified();
        } catch (SmbException e) {
            throw new SmbAccessException(e);
        }
    }
}
