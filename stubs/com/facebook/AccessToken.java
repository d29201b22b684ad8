/*
 * Stand-in for Facebook login's access token (not the real library): the current token lives in
 * this process.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        if (accessToken == null) {
            Profile.setCurrentProfile(null);
        }
    }
}
