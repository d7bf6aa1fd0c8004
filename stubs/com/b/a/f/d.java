// Stand-in for the obfuscated Flickr client: a token and its secret.
package com.b.a.f;

public class d {
    private String token;
    private String secret;

    public String a() {
        return token;
    }

    public String b() {
        return secret;
    }

    public void a(String token) {
        this.token = token;
    }

    public void b(String secret) {
        this.secret = secret;
    }
}
