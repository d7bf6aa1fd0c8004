// Stand-in for the Dropbox client (the request settings). The stand-in service answers
// from the local folder that the system property dropbox.root names.
package com.dropbox.core;

import java.io.File;

public class DbxRequestConfig {
    public final File root;

    public DbxRequestConfig(String clientIdentifier, String userLocale) {
        root = new File(System.getProperty("dropbox.root", "dropbox"));
    }
}
