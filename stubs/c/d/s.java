// Stand-in for the obfuscated SMB client (a user's credentials): backed by jcifs.
package c.d;

import jcifs.smb.NtlmPasswordAuthentication;

public class s {
    final NtlmPasswordAuthentication authentication;

    public s(String domain, String user, String password) {
        authentication = new NtlmPasswordAuthentication(domain, user, password);
    }

    public String getName() {
        return authentication.getName();
    }
}
