/*
 * Collects a phone number with an area code, an SMS verification code and a new password, then
 * submits them to reset the account password. The text of areaCodeView is the single source of the
 * area code: it is set from the configured list or a fallback string, changed by the dropdown, and
 * both the SMS request and the reset request drop its leading "+" with substring(1). Sending a
 * code starts a 60-second countdown that keeps the send button disabled; a failed send ends it
 * early, and onDestroy cancels it. A successful reset closes this dialog and its host activity and
 * opens the SDK login flow.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.adapter.AreaCodeAdapter;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import java.util.List;

/**
 * 重置密码弹窗
 */
public class ResetPasswordDialog extends BaseDialog {

    private ListView areaList;
    private TextView areaCodeView;
    private ImageView areaArrowView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button sendCodeButton;
    private Button saveButton;
    private TextView contactView;
    private List<MobileArea> areas;
    /**
     * Index into areas of the code shown; starting at 0 makes the first configured area the
     * default.
     */
    private int selectedAreaIndex = 0;

    /**
     * A single timer instance counting 60000 ms in 1000 ms steps, reused for every send.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, e.g. 42500 ms left gives "42s"; disabling on
            // every tick keeps the button off for the whole countdown.
            sendCodeButton.setText((int) (millisUntilFinished / 1000) + "s");
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Also called directly from the send error path, because cancel() alone does not run
            // onFinish and the button would stay disabled.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtils.getString(activity, "yyj_sdk_get_code"));
        }
    };

    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_reset_password";
    }

    @Override
    protected void initViews(View view) {
        ImageView backView = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_back"));
        ImageView closeView = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_dismiss"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getIdId(activity, "et_identifying_code"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getIdId(activity, "et_password"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getIdId(activity, "et_tel"));
        areaCodeView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_area"));
        areaList = (ListView) view.findViewById(ResourceUtils.getIdId(activity, "lv_area_list"));
        areaArrowView = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_area"));
        contactView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_contact"));
        saveButton = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_save"));
        sendCodeButton = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_send_code"));

        // A null or empty list falls back to a fixed string resource and leaves the dropdown with
        // no adapter or click handler.
        areas = SdkManager.getInstance().getConfigInfo().getMobileAreas();
        if (areas != null && areas.size() > 0) {
            // The "+" added here is exactly the one character that substring(1) strips before each
            // request, so the shown text must keep this one-character prefix.
            areaCodeView.setText("+" + areas.get(selectedAreaIndex).getAreaCode());
            areaList.setAdapter(new AreaCodeAdapter(activity, areas));
            areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    areaCodeView.setText("+" + areas.get(position).getAreaCode());
                    // Shows and records the chosen area; both requests below send the area code shown.
                    selectedAreaIndex = position;
                    // Hides the dropdown once a choice is made; the arrow below toggles it open
                    // again.
                    areaList.setVisibility(View.GONE);
                }
            });
        } else {
            areaCodeView.setText("+" + ResourceUtils.getString(activity, "yyj_sdk_phone_code_86"));
        }

        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getString(activity, "yyj_sdk_customer_service"));
                // The service URL is read from config at click time, not when the dialog is built.
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getContactInfo().getServiceUrl());
                activity.startActivity(intent);
            }
        });

        areaArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaList.getVisibility() == View.VISIBLE) {
                    areaList.setVisibility(View.GONE);
                } else {
                    areaList.setVisibility(View.VISIBLE);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to a new login dialog instead of closing the host activity.
                dismissDialog();
                new LoginDialog(activity, false);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close leaves the whole flow by finishing the host activity as well.
                dismissDialog();
                activity.finish();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: phone, code, password empty, then the password rule; the
                // first failure shows its toast and sends nothing. The phone is checked untrimmed
                // but sent trimmed, so a phone of only spaces passes and is sent as an empty
                // string.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_phone_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_identifying_code_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_input_new_password"));
                    return;
                }
                if (!AppUtils.isValidPassword(passwordEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_password_input_tip"));
                    return;
                }
                // The loading dialog shown here is dismissed in both callbacks.
                LoadingDialog.show(activity);
                // Sends the area code without "+", the trimmed phone, and the password and code
                // exactly as typed.
                AccountApi.resetPassword(activity, areaCodeView.getText().toString().substring(1), phoneEdit.getText().toString().trim(), passwordEdit.getText().toString(), codeEdit.getText().toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    public void handleSuccess(String json) {
                        // Dismisses and finishes first, then opens login, then clears the loading
                        // dialog and shows the success toast.
                        dismissDialog();
                        activity.finish();
                        SdkCenter.getInstance().openLogin();
                        LoadingDialog.dismiss();
                        ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_reset_password_success"));
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // On error the server message is shown and the dialog stays open, so the
                        // user can edit the fields and retry.
                        ToastUtils.show(activity, msg);
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
    }

    private void sendCode() {
        // Only the phone is checked here; the area code comes from the shown text.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_phone_is_empty"));
            return;
        }
        LoadingDialog.show(activity);
        // The cooldown starts before the reply arrives; a failed send ends it so the user can retry.
        countDownTimer.start();
        AccountApi.sendSmsCode(activity, areaCodeView.getText().toString().substring(1), phoneEdit.getText().toString().trim(), "lostPasswd", new PayCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String json) {
                // Success leaves the countdown running, so the user must wait it out before
                // requesting another code.
                ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_send_identifying_code_success"));
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // cancel() stops further ticks, then onFinish() is called by hand to re-enable the
                // button and restore its label at once.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                ToastUtils.show(activity, msg);
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick from touching the button after the dialog is gone.
        countDownTimer.cancel();
    }
}
