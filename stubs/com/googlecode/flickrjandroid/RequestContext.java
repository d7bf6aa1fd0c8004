// Stand-in for the Flickr client: the sign-in that the calls are made with.
package com.googlecode.flickrjandroid;

import com.googlecode.flickrjandroid.oauth.OAuth;

public class RequestContext {
    private static final RequestContext context = new RequestContext();
    private OAuth oauth;

    public static RequestContext getRequestContext() {
        return context;
    }

    public OAuth getOAuth() {
        return oauth;
    }

    public void setOAuth(OAuth oauth) {
        this.oauth = oauth;
    }
}
