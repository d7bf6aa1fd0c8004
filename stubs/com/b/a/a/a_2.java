// Stand-in for the obfuscated Flickr client: the permission asked for at sign-in.
package com.b.a.a;

public class a_2 {
    /** Read access. */
    public static final a_2 b = new a_2();

    private a_2() {
    }
}
