// Stand-in for the Flickr client: a token and its secret.
package com.googlecode.flickrjandroid.oauth;

public class OAuthToken {
    private String token;
    private String secret;

    public String getOauthToken() {
        return token;
    }

    public String getOauthTokenSecret() {
        return secret;
    }

    public void setOauthToken(String token) {
        this.token = token;
    }

    public void setOauthTokenSecret(String secret) {
        this.secret = secret;
    }
}
