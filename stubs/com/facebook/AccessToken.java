// Stand-in for the Facebook SDK: the token of the signed-in user and its permissions.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final Set<String> permissions;

    public AccessToken(Set<String> permissions) {
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The local tokens never expire. */
    public boolean isExpired() {
        return false;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
