/*
 * Stand-in for Facebook login's profile (not the real library).
 */
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String name;

    /**
     * Unlike the SDK's Profile, this holds no id.
     */
    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
