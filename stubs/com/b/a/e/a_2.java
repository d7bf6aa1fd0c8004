// Stand-in for the obfuscated Flickr client: a group. The stand-in service has none.
package com.b.a.e;

public class a_2 {
    public String a() {
        return null;
    }

    public String b() {
        return null;
    }
}
