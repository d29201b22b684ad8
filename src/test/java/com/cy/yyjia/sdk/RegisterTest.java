/*
 * Drives the SDK's sign-up screens as a player would: each test starts the game, opens the login
 * screen, taps a link in LoginDialog, then fills in fields of the dialog that link shows. Input
 * errors are checked through the latest toast. SMS codes are read back from the server's smsCodes
 * map under a purpose prefix such as "reg:" or "lostPasswd:". A finished registration is confirmed
 * by logging in again through AccountApi, outside the UI.
 */
package com.cy.yyjia.sdk;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.http.callback.ApiCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends SdkTestBase {

    /**
     * The login activity of the current test, set by openFromLogin and read again where a test
     * needs the activity, for instance to see what it started.
     */
    private LoginActivity login;

    /**
     * Starts the game, opens login, clicks the view named id in LoginDialog and returns the dialog
     * fragment named dialogName, or null if that dialog is not showing.
     */
    private Fragment openFromLogin(String id, String dialogName) {
        startGame();
        login = openLoginScreen();
        click(dialog(login, "LoginDialog"), id);
        return dialog(login, dialogName);
    }

    /**
     * Checks the credentials against the server without the UI; onError adds the server's message,
     * so success counts only when the first entry is "ok".
     */
    private boolean canLogIn(String name, String password) {
        List<String> result = new ArrayList<>();
        AccountApi.login(app, name, password, "account", "", "", "", "", "", new ApiCallback<String>() {
            public void onSuccess(String data) { result.add("ok"); }
            public void onError(int code, String msg, Exception e) { result.add(msg); }
        });
        waitFor(() -> !result.isEmpty());
        return "ok".equals(result.get(0));
    }

    @Test
    public void accountRegisterChecksItsFieldsThenReturnsToLogin() {
        openFromLogin("tv_register_now", "TelRegisterDialog");
        click(dialog(login, "TelRegisterDialog"), "tv_change_common_register");
        Fragment register = dialog(login, "RegisterDialog");
        // Starts with a digit, so the account rule rejects it before any request goes out.
        type(register, "et_account", "1player");
        click(register, "btn_enter_game");
        assertEquals("帐号为6-16位字母、数字或下划线，且以字母开头", toast());

        String name = newName();
        type(register, "et_account", name);
        type(register, "et_password", "secret1");
        // The repeat password differs, which is checked locally once the account passes the rule.
        type(register, "et_repeat_password", "secret2");
        click(register, "btn_enter_game");
        assertEquals("两次输入的密码不一致", toast());

        type(register, "et_repeat_password", "secret1");
        click(register, "btn_enter_game");
        // Registration is a server round trip, so the success toast has to be waited for rather
        // than read at once.
        waitFor(() -> "注册成功".equals(toast()));
        assertEquals(name, AccountHelper.getUserName(app));
        assertTrue(showing(login, "LoginDialog"));
        assertTrue(canLogIn(name, "secret1"));
    }

    @Test
    public void phoneRegisterWithAnSmsCodeLogsIn() {
        Fragment tel = openFromLogin("tv_register_now", "TelRegisterDialog");
        assertEquals(View.VISIBLE, view(tel, "ll_fb_login").getVisibility());
        assertEquals(View.VISIBLE, view(tel, "ll_gl_login").getVisibility());
        assertEquals(View.VISIBLE, view(tel, "ll_wx_login").getVisibility());
        assertEquals("+86", ((TextView) view(tel, "tv_area")).getText().toString());
        // Opens the area list; row 1 switches the prefix to +84 and row 0 puts +86 back, which is
        // why the server later records area "86".
        click(tel, "iv_area");
        ((android.widget.ListView) view(tel, "lv_area_list")).performItemClick(null, 1, 1);
        assertEquals("+84", ((TextView) view(tel, "tv_area")).getText().toString());
        ((android.widget.ListView) view(tel, "lv_area_list")).performItemClick(null, 0, 0);

        // For a non-negative nanoTime the suffix lies between 10000000 and 89999999, so the number
        // has 11 digits; e.g. 123456789012 % 80000000 = 16789012, giving 13826789012.
        String phone = "138" + (10000000 + System.nanoTime() % 80000000);
        type(tel, "et_tel", phone);
        click(tel, "btn_send_code");
        waitFor(() -> server.smsCodes.containsKey("reg:" + phone));
        // The send-code toast ends with the code itself, so this waits until that toast has
        // replaced any earlier one.
        waitFor(() -> toast().endsWith(server.smsCodes.get("reg:" + phone)));
        assertEquals("86", server.smsAreas.get("reg:" + phone));
        type(tel, "et_identifying_code", server.smsCodes.get("reg:" + phone));
        type(tel, "et_password", "secret1");
        click(tel, "btn_register");
        // Every field is valid here; only the unticked agreement box stops the request.
        assertEquals("请先阅读并同意注册协议", toast());

        click(tel, "iv_read_agreement");
        click(tel, "btn_register");
        waitFor(() -> AccountHelper.isLoggedIn(app));
        assertEquals(phone, sdk.getUserName());
    }

    @Test
    public void phoneRegisterOpensTheAgreement() {
        openFromLogin("tv_register_now", "TelRegisterDialog");
        // Recreating the activity and looking the dialog up again checks that the agreement link
        // still works on the restored TelRegisterDialog.
        loginController.recreate();
        login = loginController.get();
        Fragment tel = dialog(login, "TelRegisterDialog");
        click(tel, "tv_agreement");
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(server.baseUrl() + "page/agreement", page.getStringExtra("url"));
    }

    @Test
    public void oneKeyRegisterUsesTheSuggestedNameThenReturnsToLogin() {
        Fragment oneKey = openFromLogin("ll_tourist_login", "OneKeyRegisterDialog");
        EditText name = view(oneKey, "et_user_name");
        // The suggested name arrives asynchronously, so the field is polled until it is filled.
        waitFor(() -> name.getText().length() > 0);
        String suggested = name.getText().toString();
        assertEquals("123456", ((EditText) view(oneKey, "et_password")).getText().toString());
        click(oneKey, "btn_register");
        assertEquals("请先阅读并同意注册协议", toast());

        // Saving the screen writes a PNG into AppConfig.externalStoragePath, which relies on the
        // storage permission startGame granted.
        click(oneKey, "btn_save_screen");
        assertEquals("截图已保存", toast());
        String[] shots = new java.io.File(com.cy.yyjia.sdk.config.AppConfig.externalStoragePath).list((dir, file) -> file.endsWith(".png"));
        assertTrue(shots != null && shots.length > 0);

        click(oneKey, "iv_read_agreement");
        // Clears earlier starts recorded on the game, so the check below sees the activity started
        // after this registration.
        shadowOf(game).clearNextStartedActivities();
        click(oneKey, "btn_register");
        waitFor(() -> "注册成功".equals(toast()));
        assertEquals(suggested, AccountHelper.getUserName(app));
        // One-key registration starts LoginActivity from the game activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(canLogIn(suggested, "123456"));
    }

    @Test
    public void resetPasswordWithAnSmsCode() {
        String phone = "139" + (10000000 + System.nanoTime() % 80000000);
        // The reset dialog opens before the account exists; register then creates it on the server
        // with secret1, so the reset below acts on a real account.
        Fragment reset = openFromLogin("tv_forget_password", "ResetPasswordDialog");
        register(phone, "secret1");
        click(reset, "btn_save");
        // Saving with no phone number fails locally with the empty-phone message.
        assertEquals("手机号不能为空", toast());

        type(reset, "et_tel", phone);
        click(reset, "btn_send_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        assertEquals("86", server.smsAreas.get("lostPasswd:" + phone));
        type(reset, "et_identifying_code", server.smsCodes.get("lostPasswd:" + phone));
        type(reset, "et_password", "newpass1");
        click(reset, "btn_save");
        waitFor(() -> "密码重置成功".equals(toast()));
        // Only the new password is tried; success shows the reset took effect on the server.
        assertTrue(canLogIn(phone, "newpass1"));
    }

    @Test
    public void resetPasswordOpensTheServicePage() {
        Fragment reset = openFromLogin("tv_forget_password", "ResetPasswordDialog");
        click(reset, "tv_contact");
        assertEquals(server.baseUrl() + "page/service", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}
