// Stand-in for the obfuscated Flickr client: a sign-in, its token and its user.
package com.b.a.f;

public class a_2 {
    private d token;
    private com.b.a.g.a_2 user;

    public d a() {
        return token;
    }

    public com.b.a.g.a_2 b() {
        return user;
    }

    public void a(com.b.a.g.a_2 user) {
        this.user = user;
    }

    public void a(d token) {
        this.token = token;
    }
}
