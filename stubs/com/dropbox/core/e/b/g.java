// Stand-in for the obfuscated Dropbox client: a file.
package com.dropbox.core.e.b;

import java.util.Date;

public class g extends aa {
    private final Date modified;
    private final long size;

    public g(String name, String pathDisplay, Date modified, long size) {
        super(name, pathDisplay);
        this.modified = modified;
        this.size = size;
    }

    /** When the file was last changed. */
    public Date d() {
        return modified;
    }

    /** The size in bytes. */
    public long e() {
        return size;
    }
}
