// Stand-in for the obfuscated Dropbox client: a folder.
package com.dropbox.core.e.b;

public class i extends aa {
    /** A folder with no path. */
    public i(String name, String id) {
        super(name, null);
    }

    public i(String name, String id, String pathDisplay) {
        super(name, pathDisplay);
    }
}
