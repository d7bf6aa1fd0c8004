// Stand-in for the Dropbox client: the result of listing a folder.
package com.dropbox.core.v2.files;

import java.util.List;

public class ListFolderResult {
    private final List<Metadata> entries;

    public ListFolderResult(List<Metadata> entries) {
        this.entries = entries;
    }

    public List<Metadata> getEntries() {
        return entries;
    }

    /** Whether more entries wait: never, the whole folder is listed at once. */
    public boolean getHasMore() {
        return false;
    }
}
