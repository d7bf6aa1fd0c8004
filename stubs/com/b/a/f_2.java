// Stand-in for the obfuscated Flickr client: the sign-in that the calls are made with.
package com.b.a;

public class f_2 {
    private static final f_2 context = new f_2();
    private com.b.a.f.a_2 oauth;

    public static f_2 a() {
        return context;
    }

    public com.b.a.f.a_2 b() {
        return oauth;
    }

    public void a(com.b.a.f.a_2 oauth) {
        this.oauth = oauth;
    }
}
