/*
 * Stand-in for Google sign-in's account (not the real library).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * No email or ID token here, though Google's account offers getEmail and getIdToken.
 */
public class GoogleSignInAccount {

    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    private final String id;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String displayName, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
