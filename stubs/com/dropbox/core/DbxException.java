// Stand-in for the Dropbox client (an error of the service).
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
