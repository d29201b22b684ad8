/*
 * Tests the sub-account list that a login opens on the game activity: loading, adding and
 * renaming, a failed load, row reuse, the nickname rule, and logging in as a sub-account with the
 * bind-phone, real-name and notice prompts that follow. The list loads from the server, so tests
 * wait until the ListView has an adapter. Rows are then built straight from that adapter and
 * inspected by view name.
 */
package com.cy.yyjia.sdk;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.adapter.SubsidiaryAccountAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.SubsidiaryAccountDialog;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubsidiaryAccountTest extends SdkTestBase {

    /**
     * Returns the list inside the open SubsidiaryAccountDialog once its adapter is set, which
     * happens only after the server reply.
     */
    private ListView subAccounts() {
        Fragment list = dialog(game, "SubsidiaryAccountDialog");
        ListView accounts = view(list, "listView");
        waitFor(() -> accounts.getAdapter() != null);
        return accounts;
    }

    private View row(ListView accounts, int position, String id) {
        // Builds a fresh row from the adapter with no view to reuse, so it shows the adapter's
        // current data without waiting for layout; clicks on it run the adapter's own listeners.
        View row = accounts.getAdapter().getView(position, null, accounts);
        return row.findViewById(ResourceUtils.getIdId(app, id));
    }

    @Test
    public void subAccountsAreListedAddedAndRenamed() {
        loggedInPlayer();
        ListView accounts = subAccounts();
        // A new player starts with one sub-account.
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals("小号1", ((TextView) row(accounts, 0, "tv_name")).getText().toString());

        click(dialog(game, "SubsidiaryAccountDialog"), "tv_add_account");
        Fragment add = dialog(game, "ModifySubsidiaryDialog");
        type(add, "et_nickname", "打金号");
        click(add, "btn_ok");
        // The new sub-account is appended at index 1.
        waitFor(() -> accounts.getAdapter().getCount() == 2);
        assertEquals("打金号", ((TextView) row(accounts, 1, "tv_name")).getText().toString());

        // Modify on row 0 opens ModifySubsidiaryDialog again, this time to rename.
        row(accounts, 0, "tv_modify").performClick();
        Fragment rename = dialog(game, "ModifySubsidiaryDialog");
        type(rename, "et_nickname", "新名字");
        click(rename, "btn_ok");
        waitFor(() -> "新名字".equals(((TextView) row(accounts, 0, "tv_name")).getText().toString()));
    }

    @Test
    public void addingWorksWhenTheListFailedToLoad() {
        loggedInPlayer();
        subAccounts();
        click(dialog(game, "SubsidiaryAccountDialog"), "iv_dismiss");
        String token = AccountHelper.getToken(app);
        // A token the server does not accept makes the list load fail on reopening, leaving an
        // adapter with no rows.
        AccountHelper.saveToken(app, "expired");
        SdkCenter.getInstance().showUserCenter();
        ListView accounts = subAccounts();
        assertEquals(0, accounts.getAdapter().getCount());

        // The real token is restored before adding, so only the list load failed.
        AccountHelper.saveToken(app, token);
        click(dialog(game, "SubsidiaryAccountDialog"), "tv_add_account");
        Fragment add = dialog(game, "ModifySubsidiaryDialog");
        type(add, "et_nickname", "打金号");
        click(add, "btn_ok");
        // Two, not one: after the add the list holds the existing sub-account as well as the new
        // one.
        waitFor(() -> accounts.getAdapter().getCount() == 2);
    }

    @Test
    public void aReusedRowOfADeletedAccountKeepsNothingOfTheRowBefore() {
        loggedInPlayer();
        ListView accounts = subAccounts();
        SubsidiaryAccountDialog listener = dialog(game, "SubsidiaryAccountDialog");
        // A live row first, then a deleted one with an empty name.
        List<SubsidiaryInfo> list = GsonUtils.fromJsonList("[{\"uid\":\"a\",\"name\":\"甲\",\"isDelete\":\"no\"},"
                + "{\"uid\":\"b\",\"name\":\"\",\"isDelete\":\"yes\"}]", SubsidiaryInfo.class);
        SubsidiaryAccountAdapter adapter = new SubsidiaryAccountAdapter(game, list, listener);
        // Row 1 is drawn into the view made for row 0, as ListView reuse would do.
        View row = adapter.getView(1, adapter.getView(0, null, accounts), accounts);
        // The earlier row's name must not remain.
        assertEquals("", ((TextView) row.findViewById(ResourceUtils.getIdId(app, "tv_name"))).getText().toString());
        // performClick returns false when no click listener is set, so neither action stays
        // attached to the deleted row.
        assertFalse(row.findViewById(ResourceUtils.getIdId(app, "tv_go")).performClick());
        assertFalse(row.findViewById(ResourceUtils.getIdId(app, "tv_modify")).performClick());
    }

    @Test
    public void nicknameRuleIsChecked() {
        loggedInPlayer();
        subAccounts();
        click(dialog(game, "SubsidiaryAccountDialog"), "tv_add_account");
        Fragment add = dialog(game, "ModifySubsidiaryDialog");
        // Nine characters, one over the rule, refused before any request.
        type(add, "et_nickname", "一二三四五六七八九");
        click(add, "btn_ok");
        assertEquals("昵称为1-8个字", toast());
    }

    @Test
    public void choosingASubAccountLogsInAndBringsThePrompts() {
        loggedInPlayer();
        ListView accounts = subAccounts();
        String mainUid = SdkManager.getInstance().getUid();
        row(accounts, 0, "tv_go").performClick();
        assertTrue(events.contains("login"));
        // The sub-account's uid is the main uid with "_1" appended.
        assertEquals(mainUid + "_1", SdkManager.getInstance().getUid());
        // Logging in opens all three prompts and closes the list.
        assertTrue(showing(game, "BindPhoneDialog"));
        assertTrue(showing(game, "RealNameDialog"));
        assertTrue(showing(game, "NoticeDialog"));
        assertFalse(showing(game, "SubsidiaryAccountDialog"));
    }

    @Test
    public void promptsFollowTheServerSwitchesAndThePlayerState() {
        // Turns the notice off in the shared config; finally turns it back on for later tests.
        server.config.getAsJsonObject("loginInfo").addProperty("noticeSwitch", "no");
        try {
            String name = loggedInPlayer();
            // With phone and real name marked done for this player, neither prompt is due.
            AccountHelper.setPhoneBound(app, true, name);
            AccountHelper.setRealNameVerified(app, true, name);
            row(subAccounts(), 0, "tv_go").performClick();
            assertTrue(events.contains("login"));
            assertFalse(showing(game, "BindPhoneDialog"));
            assertFalse(showing(game, "RealNameDialog"));
            assertFalse(showing(game, "NoticeDialog"));
        } finally {
            server.config.getAsJsonObject("loginInfo").addProperty("noticeSwitch", "yes");
        }
    }

    @Test
    public void bindPhoneSendsACodeAndBindsThePhone() {
        String name = loggedInPlayer();
        row(subAccounts(), 0, "tv_go").performClick();
        Fragment bind = dialog(game, "BindPhoneDialog");
        type(bind, "et_tel", "13800138000");
        click(bind, "btn_send_code");
        // The bind code is stored under "code:" plus the number.
        waitFor(() -> server.smsCodes.containsKey("code:13800138000"));
        waitFor(() -> toast().startsWith("验证码已发送"));
        type(bind, "et_identifying_code", server.smsCodes.get("code:13800138000"));
        click(bind, "btn_verification_complete");
        // Binding finishes on the server, so the bound flag is polled.
        waitFor(() -> AccountHelper.isPhoneBound(app, name));
        assertEquals("绑定成功", toast());
    }

    @Test
    public void noticeShowsTheNoticePageAndClosesOnDismiss() {
        loggedInPlayer();
        row(subAccounts(), 0, "tv_go").performClick();
        Fragment notice = dialog(game, "NoticeDialog");
        WebView page = view(notice, "web_view");
        // The notice page is loaded from the server's base URL.
        assertEquals(server.baseUrl() + "page/notice", shadowOf(page).getLastLoadedUrl());
        // The page's client consumes the dismiss URL, returns true, and closes the dialog.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "api.php?ac=dismiss"));
        assertFalse(showing(game, "NoticeDialog"));
    }

    @Test
    public void switchAccountLogsOutAndHelpTipOpens() {
        loggedInPlayer();
        subAccounts();
        click(dialog(game, "SubsidiaryAccountDialog"), "iv_explain");
        assertTrue(showing(game, "SubsidiaryTipDialog"));
        // Cleared so the checks below see only the starts made by switching.
        shadowOf(game).clearNextStartedActivities();
        click(dialog(game, "SubsidiaryAccountDialog"), "tv_switch_account");
        assertTrue(events.contains("logout"));
        assertFalse(AccountHelper.isLoggedIn(app));
        assertEquals("com.cy.yyjia.sdk.activity.LoginActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Switching starts exactly one login screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
