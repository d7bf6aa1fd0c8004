// Stand-in for the Dropbox client: a folder.
package com.dropbox.core.v2.files;

public class FolderMetadata extends Metadata {
    /** A folder with no path. */
    public FolderMetadata(String name, String id) {
        super(name, null);
    }

    public FolderMetadata(String name, String id, String pathDisplay) {
        super(name, pathDisplay);
    }
}
