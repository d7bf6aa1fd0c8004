// Stand-in for the Dropbox client: an entry of a folder.
package com.dropbox.core.v2.files;

/**
 * pathLower is pathDisplay lowercased here; Dropbox's server supplies it.
 */
public class Metadata {
    private final String name;
    private final String pathLower;
    private final String pathDisplay;

    Metadata(String name, String pathDisplay) {
        this.name = name;
        this.pathDisplay = pathDisplay;
        this.pathLower = pathDisplay == null ? null : pathDisplay.toLowerCase();
    }

    public String getName() {
        return name;
    }

    public String getPathLower() {
        return pathLower;
    }

    public String getPathDisplay() {
        return pathDisplay;
    }
}
