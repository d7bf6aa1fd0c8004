// Stand-in for the obfuscated SMB client (a file or folder on a share): backed by jcifs.
package c.d;

import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class ay extends SmbFile {
    public ay(String url) throws MalformedURLException {
        super(url);
    }

    public ay(String url, s credentials, int shareAccess) throws MalformedURLException {
        super(url, credentials.authentication, shareAccess);
    }

    /** The entry called name inside the folder context, with the context's credentials. */
    public ay(ay context, String name, int shareAccess) throws MalformedURLException {
        super(context.getPath() + name, (NtlmPasswordAuthentication) context.getPrincipal(), shareAccess);
    }

    /** The name. */
    public String j() {
        return getName();
    }

    /** The URL of the parent folder. */
    public String k() {
        return getParent();
    }

    public boolean s() throws ax {
        try {
            return isDirectory();
        } catch (SmbException e) {
            throw ax.of(e);
        }
    }

    public boolean t() throws ax {
        try {
            return isFile();
        } catch (SmbException e) {
            throw ax.of(e);
        }
    }

    public boolean u() throws ax {
        try {
            return isHidden();
        } catch (SmbException e) {
            throw ax.of(e);
        }
    }

    /** The names in this folder. */
    public String[] w() throws ax {
        try {
            return list();
        } catch (SmbException e) {
            throw ax.of(e);
        }
    }

    /** The size of this file. */
    public long A() throws ax {
        try {
            return length();
        } catch (SmbException e) {
            throw ax.of(e);
        }
    }
}
