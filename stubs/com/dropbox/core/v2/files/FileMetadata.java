// Stand-in for the Dropbox client: a file.
package com.dropbox.core.v2.files;

import java.util.Date;

public class FileMetadata extends Metadata {
    private final Date modified;
    private final long size;

    public FileMetadata(String name, String pathDisplay, Date modified, long size) {
        super(name, pathDisplay);
        this.modified = modified;
        this.size = size;
    }

    /** When the file was last changed. */
    public Date getClientModified() {
        return modified;
    }

    /** The size in bytes. */
    public long getSize() {
        return size;
    }
}
