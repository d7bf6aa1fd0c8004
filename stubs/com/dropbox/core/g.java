// Stand-in for the obfuscated Dropbox client (an error of the service).
package com.dropbox.core;

public class g extends Exception {
    public g(String message) {
        super(message);
    }
}
