/*
 * Checks the third-party rows of the login dialog: Google and Facebook sign-in, the helper-app
 * login on the wx row, and what each row does when its app is missing or sign-in is cancelled. tap
 * starts the game, clicks a row and returns the start it caused. The test then feeds a made-up
 * result back with receiveResult and waits for the server login, whose user name carries the
 * provider prefix.
 */
package com.cy.yyjia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.config.AppConfig;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends SdkTestBase {

    private LoginActivity login;

    /**
     * Asserts the row is visible, clicks it and returns the activity start it caused; a plain
     * start shows request code -1.
     */
    private ShadowActivity.IntentForResult tap(String row) {
        startGame();
        login = openLoginScreen();
        assertEquals(View.VISIBLE, view(dialog(login, "LoginDialog"), row).getVisibility());
        click(dialog(login, "LoginDialog"), row);
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package manager report the package as installed, which decides whether a row
        // logs in or offers an install.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void googleLoginLogsInOnTheServerAndLogoutSignsOut() {
        ShadowActivity.IntentForResult signIn = tap("ll_gl_login");
        // The sign-in activity is started for request code 1001.
        assertEquals(1001, signIn.requestCode);
        String id = "g" + System.nanoTime();
        Intent account = new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Player");
        // Returns the account to the login activity as the sign-in screen would.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        waitFor(() -> AccountHelper.isLoggedIn(app));
        assertEquals("google_" + id, sdk.getUserName());
        // After a third-party login the sub-account list opens on the game.
        assertTrue(showing(game, "SubsidiaryAccountDialog"));

        sdk.logout();
        // Logout also signs out of Google.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    @Test
    public void cancelledGoogleSignInLogsNobodyIn() {
        ShadowActivity.IntentForResult signIn = tap("ll_gl_login");
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // Runs what the cancel posted; nobody is logged in afterwards.
        later(100);
        assertFalse(AccountHelper.isLoggedIn(app));
    }

    @Test
    public void facebookLoginLogsInOnTheServerAndLogoutSignsOut() {
        // With the app present the row logs in instead of opening the store.
        install("com.facebook.katana");
        ShadowActivity.IntentForResult facebook = tap("ll_fb_login");
        String id = "f" + System.nanoTime();
        Intent result = new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_NAME, "Player");
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, result);
        waitFor(() -> AccountHelper.isLoggedIn(app));
        assertEquals("fb_" + id, sdk.getUserName());
        // Login leaves a current access token, which logout clears.
        assertNotNull(AccessToken.getCurrentAccessToken());

        sdk.logout();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookRowOpensTheStoreWhenTheAppIsMissing() {
        ShadowActivity.IntentForResult store = tap("ll_fb_login");
        assertEquals("market://details?id=com.facebook.katana", store.intent.getDataString());
        // -1 shows a plain start rather than one for a result.
        assertEquals(-1, store.requestCode);
    }

    @Test
    public void wechatLoginThroughTheHelperApp() {
        // Installing the helper package makes the row start its MainActivity for request code
        // 1000.
        install(AppConfig.packageName);
        ShadowActivity.IntentForResult helper = tap("ll_wx_login");
        assertEquals(1000, helper.requestCode);
        assertEquals(AppConfig.packageName + ".MainActivity", helper.intent.getComponent().getClassName());
        String id = "w" + System.nanoTime();
        // The helper reports back through extras; action onComplete marks success.
        Intent result = new Intent().putExtra("action", "onComplete").putExtra("uid", id).putExtra("openid", "open" + id)
                .putExtra("loginWay", "weixin").putExtra("unionid", "union" + id).putExtra("name", "Player");
        shadowOf(login).receiveResult(helper.intent, Activity.RESULT_OK, result);
        waitFor(() -> AccountHelper.isLoggedIn(app));
        assertEquals("wx_" + id, sdk.getUserName());
    }

    @Test
    public void wechatWithoutTheHelperAppOffersItsInstall() {
        ShadowActivity.IntentForResult install = tap("ll_wx_login");
        // Without the helper app the row views an APK served through the SDK's file provider, for
        // the player to install.
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("content://com.cy.yyjia.sdk.fileprovider/files/MediatorSDK.apk", install.intent.getDataString());
    }
}
