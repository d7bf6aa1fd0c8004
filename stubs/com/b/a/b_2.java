// Stand-in for the obfuscated Flickr client: an error of the service, "<code>: <message>".
package com.b.a;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
