// Stand-in for an SMB entry under another name: the same jcifs-backed entry as c.d.ay, whose
// stream is opened without a checked exception.
package remote.share;

import c.d.ay;
import c.d.s;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;

public class SmbEntry extends ay {
    public SmbEntry(String url, s credentials) throws MalformedURLException {
        super(url, credentials, 7);
    }

    @Override
    public InputStream getInputStream() {
        try {
            return super.getInputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
