/*
 * Registers an account by name and password. A click on the enter-game button runs five checks in
 * order, and the first failure shows its message and stops. When all pass, AccountApi.register is
 * called; on success the name and password are stored, a LoginDialog is created and this dialog
 * closes. The phone tab switches to TelRegisterDialog, the save button stores an image of the
 * register panel, and back returns to login.
 */
package com.cy.yyjia.sdk.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.config.Constants;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

/**
 * The class itself handles clicks for the back and close icons only; other views use their own
 * listeners.
 */
public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    private ImageView backButton, closeButton;
    private EditText accountInput, passwordInput, repeatPasswordInput;
    private Button enterGameButton, saveScreenButton;
    private LinearLayout registerPanel;
    private TextView changeToPhoneTab;

    @Override
    protected void initViews(View view) {
        backButton = view.findViewById(ResourceUtils.getIdId(activity, "iv_back"));
        closeButton = view.findViewById(ResourceUtils.getIdId(activity, "iv_dismiss"));
        accountInput = view.findViewById(ResourceUtils.getIdId(activity, "et_account"));
        passwordInput = view.findViewById(ResourceUtils.getIdId(activity, "et_password"));
        repeatPasswordInput = view.findViewById(ResourceUtils.getIdId(activity, "et_repeat_password"));
        enterGameButton = view.findViewById(ResourceUtils.getIdId(activity, "btn_enter_game"));
        saveScreenButton = view.findViewById(ResourceUtils.getIdId(activity, "btn_save_screen"));
        registerPanel = view.findViewById(ResourceUtils.getIdId(activity, "ll_register_panel"));
        changeToPhoneTab = view.findViewById(ResourceUtils.getIdId(activity, "tv_change_tel_register"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        changeToPhoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the phone dialog is shown, so only one register dialog is open.
                dismissDialog();
                TelRegisterDialog dialog = new TelRegisterDialog(activity);
                dialog.show(activity);
            }
        });
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords "a1" and "a2" that pass the emptiness and format checks still fail at
                // the last check, which compares them for equality.
                if (!AppUtils.isValidAccount(accountInput.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_common_account_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_input_password"));
                    return;
                }
                if (!AppUtils.isValidPassword(passwordInput.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(repeatPasswordInput.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_confirm_new_password"));
                    return;
                }
                if (!passwordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_password_different"));
                    return;
                }
                LoadingDialog.show(activity);
                AccountApi.register(activity, accountInput.getText().toString(), passwordInput.getText().toString(),
                        "", Constants.registerType, "", "", new ApiCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleSuccess((String) o);
                            }

                            public void handleSuccess(String sucMsg) {
                                // The fields are read again when the reply arrives, so any edit
                                // made during the request is what gets saved.
                                AccountHelper.saveUserName(activity, accountInput.getText().toString());
                                AccountHelper.savePassword(activity, passwordInput.getText().toString());
                                // The result is discarded, so whatever LoginDialog does happens in
                                // its constructor.
                                new LoginDialog(activity, false);
                                ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_register_success"));
                                dismissDialog();
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onError(int statusCode, String errorMsg, Exception e) {
                                ToastUtils.show(activity, errorMsg);
                                LoadingDialog.dismiss();
                            }
                        });
            }
        });
        saveScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registerPanel is captured, not the whole screen.
                Bitmap bitmap = AppUtils.captureView(registerPanel);
                AppUtils.saveScreenshot(activity, bitmap);
                ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_save_screen_success"));
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_common_register";
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on each click and compared with the clicked view.
        if (v.getId() == ResourceUtils.getIdId(activity, "iv_dismiss")) {
            dismissDialog();
        } else if (v.getId() == ResourceUtils.getIdId(activity, "iv_back")) {
            dismissDialog();
            // Back closes this dialog and returns to a new LoginDialog, while the close icon only
            // dismisses.
            new LoginDialog(activity, false);
        }
    }
}
