/*
 * Checks the SDK's session life cycle from the game's side: init with good and with broken server
 * config, logout, the exit dialog and its restore after recreation, the account info dialog, and
 * the debug switch with the session id. Most tests start from loggedInPlayer and assert on the
 * events the listeners record.
 */
package com.cy.yyjia.sdk;

import android.app.Fragment;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.utils.Logger;
import com.google.gson.JsonElement;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends SdkTestBase {

    @Test
    public void initReadsTheManifestAndLoadsTheConfig() {
        startGame();
        assertEquals("init", events.get(0));
        // The game id and the config values below are what init loaded.
        assertEquals(1001, sdk.getGameId());
        assertEquals(6, sdk.getConfigInfo().getLoginTypes().size());
        assertEquals("yes", sdk.getConfigInfo().getFloatConfig().getShowState());
        assertEquals(server.baseUrl() + "page/agreement", sdk.getConfigInfo().getRegisterAgreementUrl());
    }

    @Test
    public void initReportsBadDataFromTheServer() {
        // The server config is shared by all tests, so baseInfo is put back in finally, even when
        // an assertion fails.
        JsonElement baseInfo = server.config.remove("baseInfo");
        try {
            startGame();
            // Without baseInfo the parser refuses the data and init reports the server-data error.
            assertEquals("initError:服务器返回数据错误", events.get(0));
        } finally {
            server.config.add("baseInfo", baseInfo);
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        loggedInPlayer();
        // Clears the login start recorded earlier, so the check below sees the one logout makes.
        shadowOf(game).clearNextStartedActivities();
        sdk.logout();
        assertTrue(events.contains("logout"));
        assertFalse(AccountHelper.isLoggedIn(app));
        // Both are cleared to empty strings, not null.
        assertEquals("", sdk.getSessionId());
        assertEquals("", sdk.getUid());
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitDialogCancelsExitsOrLogsOut() {
        loggedInPlayer();
        sdk.exitDialog();
        click(dialog(game, "ExitDialog"), "dialog_negativeButton");
        assertTrue(events.contains("exitCancel"));

        sdk.exitDialog();
        click(dialog(game, "ExitDialog"), "dialog_logoutButton");
        assertTrue(events.contains("logout"));

        sdk.exitDialog();
        click(dialog(game, "ExitDialog"), "dialog_positiveButton");
        assertTrue(events.contains("exit"));

        // The system brings the dialog back after a configuration change.
        sdk.exitDialog();
        // The dialog is requested and the activity recreated before any click, so the click lands
        // on the restored copy; events are cleared so exitCancel must come from that copy.
        gameController.recreate();
        events.clear();
        click(dialog(gameController.get(), "ExitDialog"), "dialog_negativeButton");
        assertTrue(events.contains("exitCancel"));
    }

    @Test
    public void accountInfoDialogNeedsALogin() {
        startGame();
        // Without a login the info dialog is refused with a toast.
        sdk.test();
        assertEquals("请先登录", toast());

        String name = loggedInPlayer();
        sdk.test();
        Fragment info = dialog(game, "UserInfoDialog");
        assertTrue(((TextView) view(info, "tv_content")).getText().toString().startsWith("用户名：" + name));
    }

    @Test
    public void debugSwitchAndSessionId() {
        sdk.setDebug(true);
        assertTrue(Logger.debugEnabled);
        sdk.setDebug(false);
        assertFalse(Logger.debugEnabled);
        loggedInPlayer();
        // The session id is the token AccountHelper stored on login.
        assertEquals(AccountHelper.getToken(app), sdk.getSessionId());
        assertFalse(sdk.getSessionId().isEmpty());
    }
}
