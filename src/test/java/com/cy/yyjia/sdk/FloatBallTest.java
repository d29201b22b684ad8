/*
 * Robolectric tests of the float ball through the SDK facade. The ball appears only after login
 * and when the server's showState allows it. Its menu opens web pages (an activity by default, a
 * dialog in landscape) and the logout dialog. The game's lifecycle calls and exit hide or remove
 * the ball. The fixtures game, app, sdk, server and events, and helpers such as loggedInPlayer,
 * dialog, view and click, come from SdkTestBase. The main looper is idled after each tap so posted
 * work finishes before the asserts.
 */
package com.cy.yyjia.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.floatball.FloatBarView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTestBase {

    /**
     * The ball is found as the last child of the game's decor view, which is where
     * FloatViewService adds it. The result is null when that child is not an ImageView, meaning
     * there is no ball.
     */
    private View ball() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof ImageView ? last : null;
    }

    private FloatBarView openMenu() {
        ball().performClick();
        // The latest popup the app showed is the menu window that toggleMenu just created.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return (FloatBarView) menu.getContentView();
    }

    private void tapItem(FloatBarView bar, String tag) {
        bar.findViewWithTag(tag).performClick();
        // Runs posted main-thread work, such as starting an activity or showing a dialog, before
        // the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void ballShowsAfterLoginAndItsMenuOpensThePages() {
        loggedInPlayer();
        sdk.showFloatView(game);
        assertEquals(View.VISIBLE, ball().getVisibility());

        FloatBarView bar = openMenu();
        // With the test server's config, the bar has six children.
        assertEquals(6, bar.getChildCount());
        // Clears earlier starts so the next assertion sees only the activity that the gift item
        // opened.
        shadowOf(game).clearNextStartedActivities();
        tapItem(bar, "float_game_gift");
        assertEquals(WebViewActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // After an item tap the bar hides itself, so this click opens a fresh menu and the next
        // click closes it.
        ball().performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        ball().performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void menuOpensADialogInLandscape() {
        loggedInPlayer();
        sdk.showFloatView(game);
        // Changing the configuration in place is enough for the menu to pick a dialog; nothing is
        // recreated yet.
        game.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        tapItem(openMenu(), "float_personal_center");
        assertTrue(showing(game, "WebViewDialog"));
        WebView page = view(dialog(game, "WebViewDialog"), "web_view");
        // The page in the dialog must not have file access.
        assertFalse(page.getSettings().getAllowFileAccess());
        shadowOf(page).setCanGoBack(true);
        // A key other than back must not move the page back.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        // Back navigates within the page while it can go back, and the dialog stays open.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(showing(game, "WebViewDialog"));

        // After recreation the dialog fragment is restored, and its web view loads the center page
        // from the server's base URL again.
        gameController.recreate();
        WebView restored = view(dialog(gameController.get(), "WebViewDialog"), "web_view");
        assertEquals(server.baseUrl() + "page/center", shadowOf(restored).getLastLoadedUrl());
    }

    private void press(int keyCode) {
        Dialog web = ((DialogFragment) dialog(game, "WebViewDialog")).getDialog();
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void menuLogoutDialogChangesSubAccountOrLogsOut() {
        loggedInPlayer();
        // Removes the sub-account list shown after login, so the later check proves the logout
        // dialog's change button opened it.
        dialog(game, "SubsidiaryAccountDialog").getFragmentManager().beginTransaction()
                .remove(dialog(game, "SubsidiaryAccountDialog")).commitNow();
        sdk.showFloatView(game);
        tapItem(openMenu(), "float_logout");
        click(dialog(game, "LogoutDialog"), "btn_change");
        assertTrue(showing(game, "SubsidiaryAccountDialog"));

        // A second menu opens the logout dialog again; its ok button logs out, and the game's
        // listener records logout.
        tapItem(openMenu(), "float_logout");
        click(dialog(game, "LogoutDialog"), "btn_ok");
        assertTrue(events.contains("logout"));
    }

    @Test
    public void ballNeedsALoginAndTheServerSwitch() {
        startGame();
        sdk.showFloatView(game);
        // Without a login, no ball is added.
        assertNull(ball());

        // With showState set to "no", the ball stays hidden even after login. The finally block
        // puts "yes" back even when an assertion fails.
        server.config.getAsJsonObject("baseInfo").getAsJsonObject("floatBallInfo").addProperty("showState", "no");
        try {
            loggedInPlayer();
            sdk.showFloatView(game);
            assertNull(ball());
        } finally {
            server.config.getAsJsonObject("baseInfo").getAsJsonObject("floatBallInfo").addProperty("showState", "yes");
        }
    }

    @Test
    public void lifeCycleHidesAndRemovesTheBall() {
        loggedInPlayer();
        // onResume alone shows the ball for a logged-in player.
        sdk.onResume(game);
        View shown = ball();
        assertEquals(View.VISIBLE, shown.getVisibility());
        sdk.hideFloatView(game);
        assertEquals(View.GONE, shown.getVisibility());
        sdk.onResume(game);
        sdk.onPause(game);
        // The same view object is checked throughout, so resume and pause hide and show it without
        // rebuilding it.
        assertEquals(View.GONE, shown.getVisibility());
        sdk.onResume(game);
        sdk.onDestroy(game);
        // onDestroy takes the ball off the window.
        assertNull(shown.getParent());
    }

    @Test
    public void exitGameRemovesTheBall() {
        loggedInPlayer();
        sdk.showFloatView(game);
        View shown = ball();
        // exitGame also takes the ball off the window.
        sdk.exitGame(game);
        assertNull(shown.getParent());
    }
}
