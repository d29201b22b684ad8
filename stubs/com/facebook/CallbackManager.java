/*
 * Stand-in for Facebook's CallbackManager (not the real library): turns the login screen's
 * result into the registered callback's answer.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * A concrete class here, whereas the Facebook SDK declares CallbackManager as an interface built
 * through its Factory.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            loginCallback.onCancel();
            return true;
        }
        AccessToken token = new AccessToken(userId);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(data.getStringExtra(LoginManager.EXTRA_NAME)));
        loginCallback.onSuccess(new LoginResult(token));
        return true;
    }
}
