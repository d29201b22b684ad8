/*
 * Robolectric tests of the login flows against the test server. They cover account login storing
 * the player, refusing an empty name and a wrong password, logging in again with a stored account,
 * the password visibility toggle, and picking, deleting and clearing saved account records.
 * SdkTestBase's helpers register players, open LoginActivity and wait for asynchronous replies.
 */
package com.cy.yyjia.sdk;

import android.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginStoresThePlayerAndOpensTheSubAccountList() {
        String name = loggedInPlayer();
        assertEquals(name, sdk.getUserName());
        // The uid and session come from the server reply, so both are non-empty once login has
        // finished.
        assertFalse(sdk.getUid().isEmpty());
        assertFalse(sdk.getSessionId().isEmpty());
        assertTrue(AccountHelper.getAccountRecords(app).containsKey(name));
        // A successful login is followed by the sub-account list.
        assertTrue(showing(game, "SubsidiaryAccountDialog"));
    }

    @Test
    public void wrongPasswordAndEmptyNameAreRefused() {
        startGame();
        String name = newName();
        register(name, "secret1");
        LoginActivity login = openLoginScreen();
        Fragment dialog = dialog(login, "LoginDialog");
        // An empty name is caught before any request, so the toast is checked at once, with no
        // waiting.
        type(dialog, "et_account", "");
        click(dialog, "btn_login");
        assertEquals("用户名不能为空", toast());

        type(dialog, "et_account", name);
        type(dialog, "et_password", "wrong12");
        click(dialog, "btn_login");
        // The wrong-password reply reaches the game's listener as loginError with the server's
        // message; the test waits for it before checking the toast.
        waitFor(() -> events.contains("loginError:用户名或密码错误"));
        assertEquals("用户名或密码错误", toast());
        // The failed login leaves the player logged out.
        assertFalse(AccountHelper.isLoggedIn(app));
    }

    @Test
    public void loginScreenLogsInAgainWithTheStoredAccount() {
        String name = loggedInPlayer();
        // With the logged-in flag set, opening the login screen logs in again by itself. A new
        // session id shows that a fresh request was made.
        AccountHelper.setLoggedIn(app, true);
        String firstSession = sdk.getSessionId();
        openLoginScreen();
        waitFor(() -> !firstSession.equals(sdk.getSessionId()));
        assertEquals(name, sdk.getUserName());
    }

    @Test
    public void passwordCanBeShownAndHidden() {
        startGame();
        Fragment dialog = dialog(openLoginScreen(), "LoginDialog");
        EditText password = view(dialog, "et_password");
        click(dialog, "iv_show_password");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(dialog, "iv_show_password");
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), the hidden
        // password type.
        assertEquals(129, password.getInputType());
    }

    @Test
    public void accountRecordsCanBePickedDeletedAndCleared() {
        String first = loggedInPlayer();
        String second = newName();
        register(second, "secret2");
        // Records are saved directly. The third name is never registered, so its record exists
        // only on the device.
        AccountHelper.saveAccountRecord(app, second, "secret2");
        String third = newName();
        AccountHelper.saveAccountRecord(app, third, "secret3");
        // With auto-login off, the login screen stays open so the record list can be used.
        AccountHelper.setAutoLogin(app, false);

        Fragment dialog = dialog(openLoginScreen(), "LoginDialog");
        ListView records = view(dialog, "lv_account_list");
        EditText account = view(dialog, "et_account");
        click(dialog, "iv_account_list");
        assertEquals(View.VISIBLE, records.getVisibility());
        // Four rows for three records: the list ends with an extra row that clears all records,
        // used at the end of this test.
        assertEquals(4, records.getAdapter().getCount());

        // delete the first record: the others keep their places in the list and the store
        View row = records.getAdapter().getView(0, null, records);
        row.findViewById(com.cy.yyjia.sdk.utils.ResourceUtils.getIdId(app, "iv_delete")).performClick();
        // Records keep their insertion order, so deleting the first leaves second, then third.
        assertEquals(java.util.Arrays.asList(second, third), new java.util.ArrayList<>(AccountHelper.getAccountRecords(app).keySet()));
        // Row 1 is now third; deleting it leaves only second.
        records.getAdapter().getView(1, null, records).findViewById(com.cy.yyjia.sdk.utils.ResourceUtils.getIdId(app, "iv_delete")).performClick();
        assertEquals(java.util.Collections.singletonList(second), new java.util.ArrayList<>(AccountHelper.getAccountRecords(app).keySet()));

        // pick the remaining record: it logs in with its stored password
        String session = sdk.getSessionId();
        // Picking row 0 logs in as second with its stored password. The wait checks both the name
        // and a new session.
        records.performItemClick(null, 0, 0);
        waitFor(() -> second.equals(sdk.getUserName()) && !session.equals(sdk.getSessionId()));

        // the last row clears every record
        records.performItemClick(null, records.getAdapter().getCount() - 1, 0);
        assertTrue(AccountHelper.getAccountRecords(app).isEmpty());
        assertEquals("", account.getText().toString());
        assertFalse(first.isEmpty());
    }
}
