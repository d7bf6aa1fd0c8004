// Stand-in for the obfuscated Dropbox client: the result of listing a folder.
package com.dropbox.core.e.b;

import java.util.List;

public class w {
    private final List<aa> entries;

    public w(List<aa> entries) {
        this.entries = entries;
    }

    public List<aa> a() {
        return entries;
    }

    /** Whether more entries wait: never, the whole folder is listed at once. */
    public boolean b() {
        return false;
    }
}
