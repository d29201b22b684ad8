/*
 * Binds a phone number to the logged-in account. Sending a code starts a 60-second countdown on
 * the send button, which is restored at once if the request fails. Verifying sends the token,
 * phone and code, then records locally that the user's phone is bound and closes the dialog. The
 * close icon is shown only when the configured tip mode is "tips", so in other modes the user must
 * finish binding.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayCallback;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class BindPhoneDialog extends BaseDialog {

    private EditText phoneInput, codeInput;
    private Button sendCodeButton, verifyButton;
    private ImageView closeButton;
    private int dialogWidth = 350, dialogHeight = 270;

    /**
     * Runs 60000 ms with one tick per 1000 ms; integer division turns 42500 ms left into "42s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText((millisUntilFinished / 1000) + "s");
            // Re-disabled on every tick, so the button stays locked for the whole countdown.
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtils.getString(activity, "yyj_sdk_get_code"));
        }
    };

    @Override
    protected void initViews(View view) {
        closeButton = view.findViewById(ResourceUtils.getIdId(activity, "iv_dismiss"));
        phoneInput = view.findViewById(ResourceUtils.getIdId(activity, "et_tel"));
        codeInput = view.findViewById(ResourceUtils.getIdId(activity, "et_identifying_code"));
        sendCodeButton = view.findViewById(ResourceUtils.getIdId(activity, "btn_send_code"));
        verifyButton = view.findViewById(ResourceUtils.getIdId(activity, "btn_verification_complete"));
        // getTipMode() must not return null; the match is exact and case-sensitive.
        if (SdkCenter.getInstance().getConfigInfo().getTipMode().equals("tips")) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space so the layout does not shift.
            closeButton.setVisibility(View.INVISIBLE);
        }
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBind();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks from reaching the button after the dialog is gone.
        countDownTimer.cancel();
    }

    private void sendVerificationCode() {
        // Only emptiness is checked here; any format check is left to AccountApi and the server.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_phone_is_empty"));
            return;
        }
        LoadingDialog.show(activity);
        // Started before the request so the button locks immediately, without waiting for the
        // reply.
        countDownTimer.start();
        AccountApi.sendSmsCode(activity, "+86", phoneInput.getText().toString(), "code", new PayCallback() {
            @Override
            public void onSuccess(Object o) {
                // The success payload must be a String, or this cast throws.
                handleSuccess((String) o);
            }

            public void handleSuccess(String sucMsg) {
                ToastUtils.show(activity, sucMsg);
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(int statusCode, String errorMsg, Exception e) {
                // cancel() alone never calls onFinish, so it is called by hand to re-enable the
                // button right away.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                ToastUtils.show(activity, errorMsg);
                LoadingDialog.dismiss();
            }
        });
    }

    private void verifyAndBind() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_phone_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }
        LoadingDialog.show(activity);
        // The account is identified by the stored token rather than the user name.
        AccountApi.bindPhone(activity, AccountHelper.getToken(activity), phoneInput.getText().toString(),
                "86", codeInput.getText().toString(), "false", new ApiCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String sucMsg) {
                        LoadingDialog.dismiss();
                        // Stored under the current user name so the bound state belongs to that
                        // account.
                        AccountHelper.setPhoneBound(activity, true, AccountHelper.getUserName(activity));
                        ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_binding_successful"));
                        dismissDialog();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(activity, errorMsg);
                    }
                });
    }

    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_bind_phone";
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
