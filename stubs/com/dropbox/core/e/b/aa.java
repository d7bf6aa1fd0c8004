// Stand-in for the obfuscated Dropbox client: an entry of a folder.
package com.dropbox.core.e.b;

public class aa {
    private final String name;
    private final String pathLower;
    private final String pathDisplay;

    aa(String name, String pathDisplay) {
        this.name = name;
        this.pathDisplay = pathDisplay;
        this.pathLower = pathDisplay == null ? null : pathDisplay.toLowerCase();
    }

    /** The name. */
    public String a() {
        return name;
    }

    /** The path, in lower case. */
    public String b() {
        return pathLower;
    }

    /** The path as it is written. */
    public String c() {
        return pathDisplay;
    }
}
