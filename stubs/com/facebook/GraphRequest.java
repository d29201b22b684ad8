/*
 * Stand-in for Facebook's GraphRequest (not the real library): the "me" request answers on the
 * main thread from the current token and profile.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Parameters are ignored in this stub; the Facebook SDK sends them with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Answers from the local token and profile, whereas the SDK's executeAsync sends a Graph API
     * request.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (accessToken == null || current == null || !current.getUserId().equals(accessToken.getUserId())) {
                    FacebookException error = new FacebookException("no valid access token");
                    callback.onCompleted(null, new GraphResponse(null, error));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("id", current.getUserId());
                    if (Profile.getCurrentProfile() != null) {
                        me.put("name", Profile.getCurrentProfile().getName());
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }
}
