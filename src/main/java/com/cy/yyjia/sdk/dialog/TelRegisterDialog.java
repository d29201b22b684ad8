/*
 * Phone-number registration dialog: the user picks an area code from the server config, requests
 * an SMS code, enters it with a password, ticks the agreement and submits. On success the phone
 * and password are saved and the login dialog is opened. onCreate builds the Google sign-in client
 * and the Facebook permission list that the social login buttons use later, and initViews finds
 * the views and attaches the listeners. A single 60-second CountDownTimer locks the send-code
 * button between requests and is cancelled in onDestroy. Links lead to the login, one-key and
 * ordinary registration dialogs, and the Facebook, Google and WeChat entries are shown only when
 * the server enables them.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.adapter.AreaCodeAdapter;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.Constants;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Arrays;
import java.util.List;

/**
 * 手机注册dialog
 *
 */
public class TelRegisterDialog extends BaseDialog {


    private ImageView backIcon;
    private ImageView closeIcon;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button sendCodeButton;
    private Button registerButton;
    private ListView areaListView;
    private ImageView areaIcon;
    private TextView areaCodeView;
    private ImageView agreementCheckIcon;
    private TextView commonRegisterView;
    private TextView agreementView;
    /**
     * Read from the SdkManager config in initViews; when it is null or empty, a fixed code from
     * resources is shown instead and the list gets no adapter or item listener.
     */
    private List<MobileArea> mobileAreas;

    /**
     * 选中的手机地区
     */
    private int selectedAreaIndex = 0;

    /**
     * Starts false, so registration is refused until the check icon has been tapped once; each tap
     * flips it and swaps the icon.
     */
    private boolean agreed;

    public TelRegisterDialog() {
    }

    /**
     * The activity stored here is replaced in onCreate by getActivity().
     */
    public TelRegisterDialog(Activity activity) {
        this.activity = activity;
    }

    private LinearLayout touristLoginLayout;
    private LinearLayout wxLoginLayout;
    private LinearLayout fbLoginLayout;
    private LinearLayout googleLoginLayout;
    private TextView loginNowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Facebook read permissions passed to LoginManager when the Facebook entry is tapped and
        // the app is installed.
        permissions = Arrays.asList("email", "public_profile");

        // Asks Google sign-in for an ID token for the server client id held in string resources,
        // plus the email address; the Facebook and Google click handlers depend on these fields
        // being set here first.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResourceUtils.getString(activity,"server_client_id"))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Runs 60 s with a tick each second; the button stays disabled during ticks, and onFinish
     * re-enables it and restores its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45500 ms left shows "45s".
            sendCodeButton.setText((int) (millisUntilFinished / 1000) + "s");
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceUtils.getString(activity, "yyj_sdk_get_code"));
        }
    };

    private List<String> permissions;
    private GoogleSignInClient googleSignInClient;
    @Override
    protected void initViews(View view) {

        backIcon = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_back"));
        closeIcon = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_dismiss"));
        titleView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_title"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getIdId(activity, "et_tel"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getIdId(activity, "et_identifying_code"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getIdId(activity, "et_password"));
        sendCodeButton = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_send_code"));
        registerButton = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_register"));
        areaListView = (ListView) view.findViewById(ResourceUtils.getIdId(activity, "lv_area_list"));
        areaIcon = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_area"));
        areaCodeView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_area"));
        agreementCheckIcon = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_read_agreement"));
        agreementView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_agreement"));
        commonRegisterView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_change_common_register"));

        mobileAreas = SdkManager.getInstance().getConfigInfo().getMobileAreas();

        touristLoginLayout = view.findViewById(ResourceUtils.getIdId(activity,"ll_tourist_login"));
        wxLoginLayout = view.findViewById(ResourceUtils.getIdId(activity,"ll_wx_login"));
        fbLoginLayout = view.findViewById(ResourceUtils.getIdId(activity,"ll_fb_login"));
        googleLoginLayout = view.findViewById(ResourceUtils.getIdId(activity,"ll_gl_login"));
        loginNowView = view.findViewById(ResourceUtils.getIdId(activity,"tv_login_now"));

        // These are static fields, so the flags set here remain set after this dialog closes: a
        // non-empty channelId sets touristEnabled, and a non-empty accountLoginKey clears
        // accountLoginEnabled.
        if (!TextUtils.isEmpty(Constants.channelId)) {
            Constants.touristEnabled = true;
        }
        if (!TextUtils.isEmpty(Constants.accountLoginKey)) {
            Constants.accountLoginEnabled = false;
        }

        if (!TextUtils.isEmpty(Constants.sinaAppId)) {
            // 有新浪appid登录

        }

        // Each social entry is made visible only when its server-supplied type string is
        // non-empty; otherwise it keeps the visibility given in the layout.
        if (!TextUtils.isEmpty(Constants.weixinLoginType)) {
            // 服务器开启了微信登录
            wxLoginLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(Constants.qqAppId)) {
            // 有QQappid登录

        }

        if (!TextUtils.isEmpty(Constants.facebookLoginType)) {
            // 服务器开启了Facebook登录
            fbLoginLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(Constants.googleLoginType)) {
            // 服务器开启了Google登录
            googleLoginLayout.setVisibility(View.VISIBLE);
        }


        loginNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginDialog(activity,false);
                dismissDialog();
            }
        });

        touristLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OneKeyRegisterDialog().show(activity);
                dismissDialog();
            }
        });

        fbLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the Facebook app is missing, the store listing is opened through the market
                // scheme, and if no activity handles that, through the Play Store web page.
                boolean installed = AppUtils.isAppInstalled(activity,"com.facebook.katana");
                if (installed){
                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                }else {
                    //没有安装facebook
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
                    } catch (ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+"com.facebook.katana")));
                    }
                }

            }
        });

        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // The sign-in result goes to the host activity's onActivityResult with request
                // code 1001, because the host activity, not this dialog, starts it.
                activity.startActivityForResult(signInIntent, 1001);
            }
        });

        if (mobileAreas != null && mobileAreas.size() > 0) {
            // The label is "+" plus the area code, e.g. "86" becomes "+86"; the send-code handler
            // strips that first character again.
            areaCodeView.setText("+" + mobileAreas.get(selectedAreaIndex).getAreaCode());
            areaListView.setAdapter(new AreaCodeAdapter(activity, mobileAreas));
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    areaCodeView.setText("+" + mobileAreas.get(position).getAreaCode());
                    selectedAreaIndex = position;
                    // The list closes as soon as an area is picked; tapping the area icon opens it
                    // again.
                    areaListView.setVisibility(View.GONE);
                }
            });
        } else {
            areaCodeView.setText("+" + ResourceUtils.getString(activity, "yyj_sdk_phone_code_86"));
        }
        areaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaListView.getVisibility() == View.VISIBLE) {

                    areaListView.setVisibility(View.GONE);
                } else {

                    areaListView.setVisibility(View.VISIBLE);
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissDialog();
                new LoginDialog(activity,false);
            }
        });
        agreementCheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (agreed) {
                    agreementCheckIcon.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_ic_uncheck"));
                    agreed = false;
                } else {
                    agreementCheckIcon.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_ic_check"));
                    agreed = true;
                }
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册协议
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The agreement page opens in WebViewActivity, with its URL taken from the config
                // at tap time.
                intent.putExtra("title", ResourceUtils.getString(activity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getRegisterAgreementUrl());
                activity.startActivity(intent);
            }
        });

        commonRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new RegisterDialog().show(activity);
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is required to request a code.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_phone_is_empty"));
                    return;
                }
                LoadingDialog.show(activity);
                // The timer starts before the request, so the button locks at once; on error it is
                // reset.
                countDownTimer.start();
                // substring(1) drops the leading "+" of the label, so "+86" is sent as "86", with
                // "reg" as the code type.
                AccountApi.sendSmsCode(activity, areaCodeView.getText().toString().substring(1), phoneEdit.getText().toString(), "reg", new PayCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ToastUtils.show(activity, s);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // cancel() stops the ticks but does not run onFinish, so onFinish is
                        // called directly to re-enable the button and restore its label.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        ToastUtils.show(activity, msg);
                        LoadingDialog.dismiss();
                    }
                });
            }

        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (phone, code, password, agreement); the first failure shows
                // a toast and stops without any request.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_phone_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_account_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_password_is_empty"));
                    return;
                }
                if (!agreed) {
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                LoadingDialog.show(activity);
                // The phone number is sent as the account name, along with the password,
                // Constants.channelId and the SMS code; the other two arguments are empty strings.
                AccountApi.register(activity, phoneEdit.getText().toString(), passwordEdit.getText().toString(), "", Constants.channelId, "", codeEdit.getText().toString(), new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The fields are read again when the response arrives, so the values saved
                        // are those in the inputs at that moment.
                        AccountHelper.saveUserName(activity, phoneEdit.getText().toString());
                        AccountHelper.savePassword(activity, passwordEdit.getText().toString());
                        new LoginDialog(activity, true);
                        ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_register_success"));
                        dismissDialog();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.show(activity, msg);
                        LoadingDialog.dismiss();
                    }
                });

            }
        });

        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, on its key-up event, toggles the soft keyboard and consumes the event;
                // every other event, including Enter's key-down, is left to default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_tel_register";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from writing to the button after the dialog is
        // destroyed.
        countDownTimer.cancel();
    }
}
