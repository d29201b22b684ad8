/*
 * Drives the SDK from a single activity. It registers every callback on SdkManager, then runs init
 * and the SDK's own onCreate, and starts login from inside the init success callback. Most
 * callbacks only print what they receive; exit success is the one that acts, by finishing the
 * activity. Resume, pause, destroy and permission results go to the SDK after the framework's own
 * handling.
 */
package com.cy.yyjia.example;

import android.app.Activity;
import android.os.Bundle;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.ConfigInfo;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

/**
 * The game's side of the SDK, as SdkManager's comments prescribe: the listeners, onCreate and
 * init, login once init succeeds, the life cycle calls and the permission result.
 */
public class GameActivity extends Activity {

    /**
     * Taken once when the activity is constructed; every SDK call below goes through this
     * reference.
     */
    private final SdkManager sdk = SdkManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.setDebug(true);
        // All listeners are set before the init call at the end of onCreate, so each is already in
        // place when init or a later SDK action reports back.
        sdk.setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                // The config is read only here, after init has reported success.
                ConfigInfo config = sdk.getConfigInfo();
                System.out.println("init success: gameId=" + sdk.getGameId()
                        + ", float ball=" + config.getFloatConfig().getShowState()
                        + ", real name=" + config.getRealNameSwitch()
                        + ", login types=" + config.getLoginTypes().size()
                        + ", notice=" + config.getNoticeUrl());
                // If init fails, onError only prints and login is never started.
                sdk.login();
            }

            @Override
            public void onError(String msg) {
                System.out.println("init error: " + msg);
            }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess() {
                System.out.println("login success: " + sdk.getUserName() + " uid=" + sdk.getUid());
            }

            @Override
            public void onError(String msg) {
                System.out.println("login error: " + msg);
            }

            @Override
            public void onCancel() {
                System.out.println("login cancelled");
            }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                System.out.println("logout");
            }
        });
        sdk.setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                // Finishing the activity leads to onDestroy, which forwards the destroy to the
                // SDK. onCancel is empty, so a cancelled exit leaves the game running.
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        sdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(String status, String data) {
                // The status argument is ignored; only the data string is printed.
                System.out.println("pay success: " + data);
            }

            @Override
            public void onError() {
                System.out.println("pay failed");
            }

            @Override
            public void onCancel() {
                System.out.println("pay cancelled");
            }
        });
        sdk.setChangePasswordListener(new ChangePasswordListener() {
            @Override
            public void onSuccess() {
                System.out.println("password changed");
            }
        });
        // An empty anonymous class compiles, so ExtraListener has no abstract method to override.
        sdk.setExtraListener(new ExtraListener() {
        });
        // init first: onCreate binds the float service through the context that init stores
        sdk.init(this);
        sdk.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super.onResume, so the SDK runs once the activity is resumed.
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super.onDestroy.
        sdk.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK gets the request code, permissions and results unchanged, so it can match them
        // against its own requests.
        sdk.requestPermission(requestCode, permissions, grantResults);
    }
}
