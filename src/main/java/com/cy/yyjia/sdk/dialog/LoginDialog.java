/*
 * Shows the SDK's login screen as a dialog and runs several sign-in paths from it: typed account
 * and password, a saved-account dropdown, guest registration, Facebook and Google Sign-In, and a
 * separate helper app. It also links to the password-reset and registration dialogs. The
 * constructor may start a login from stored credentials before showing the dialog. login() pairs a
 * cancellable LoginLoadingDialog with AccountApi.login, whose callback stores session, profile and
 * account-record data through AccountHelper. initViews copies the enabled login types from
 * SdkManager's config into static Constants fields, and onClick later reads them to choose a
 * registration dialog and the helper app's "way" extra.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.adapter.DeletableListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.AppConfig;
import com.cy.yyjia.sdk.config.Constants;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.Md5Utils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private TextView forgetPasswordView;
    private ImageView autoLoginIcon;
    private LinearLayout touristLoginLayout;
    private LinearLayout sinaLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout wxLoginLayout;
    private ImageView accountDropdownIcon;
    private ListView accountListView;
    private LoginLoadingDialog loadingDialog;
    /**
     * Holds the saved account names in the map's order, followed by one trailing "clear records"
     * label; list positions index straight into this list.
     */
    private List<String> accountNames;
    private LinearLayout facebookLoginLayout;
    private LinearLayout googleLoginLayout;
    private GoogleSignInClient googleSignInClient;
    /**
     * Written only by onBackPressedTwice.
     */
    private long lastClickTime = 0;
    /**
     * Read permissions requested on Facebook login; only the two-argument constructor sets them.
     */
    private List<String> facebookPermissions;

    /**
     * Sets neither the activity nor facebookPermissions, starts no login and does not show the
     * dialog.
     */
    public LoginDialog() {
    }

    /**
     * When isInitLogin is false, the saved name and password are reused only if the user is logged
     * in, has auto-login on and is not a tourist; otherwise the logged-in flag is cleared. When
     * isInitLogin is true, any non-empty saved name and password start a login whatever those
     * flags say. In both cases the dialog is then shown, after any login request has already
     * started.
     */
    public LoginDialog(Activity activity, boolean isInitLogin) {
        this.activity = activity;
        facebookPermissions = Arrays.asList("email", "public_profile");
        if (!isInitLogin) {
            if (!AccountHelper.isLoggedIn(this.activity) || !AccountHelper.isAutoLogin(activity)
                    || AccountHelper.isTourist(activity)) {
                AccountHelper.setLoggedIn(this.activity, false);
            } else {
                login(AccountHelper.getUserName(this.activity), AccountHelper.getPassword(this.activity));
            }
        } else {
            //init登录
            if (!TextUtils.isEmpty(AccountHelper.getUserName(this.activity)) && !TextUtils.isEmpty(AccountHelper.getPassword(this.activity))) {
                login(AccountHelper.getUserName(this.activity), AccountHelper.getPassword(this.activity));
            }
        }
        show(activity);
    }


    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_login";
    }

    @Override
    protected void initViews(final View root) {
        // Each view is found through a resource-name lookup, so every name must exist in the
        // layout; a view that is not found comes back null and the listener registration below
        // would fail.
        ImageView dismissIcon = (ImageView) root.findViewById(ResourceUtils.getIdId(activity, "iv_dismiss"));
        accountInput = (EditText) root.findViewById(ResourceUtils.getIdId(activity, "et_account"));
        accountDropdownIcon = (ImageView) root.findViewById(ResourceUtils.getIdId(activity, "iv_account_list"));
        passwordInput = (EditText) root.findViewById(ResourceUtils.getIdId(activity, "et_password"));
        showPasswordIcon = (ImageView) root.findViewById(ResourceUtils.getIdId(activity, "iv_show_password"));
        Button loginButton = (Button) root.findViewById(ResourceUtils.getIdId(activity, "btn_login"));
        forgetPasswordView = (TextView) root.findViewById(ResourceUtils.getIdId(activity, "tv_forget_password"));
        TextView registerNowView = (TextView) root.findViewById(ResourceUtils.getIdId(activity, "tv_register_now"));
        autoLoginIcon = (ImageView) root.findViewById(ResourceUtils.getIdId(activity, "iv_auto_login"));
        touristLoginLayout = (LinearLayout) root.findViewById(ResourceUtils.getIdId(activity, "ll_tourist_login"));
        wxLoginLayout = (LinearLayout) root.findViewById(ResourceUtils.getIdId(activity, "ll_wx_login"));
        qqLoginLayout = (LinearLayout) root.findViewById(ResourceUtils.getIdId(activity, "ll_qq_login"));
        sinaLoginLayout = (LinearLayout) root.findViewById(ResourceUtils.getIdId(activity, "ll_sina_login"));
        accountListView = (ListView) root.findViewById(ResourceUtils.getIdId(activity, "lv_account_list"));
        facebookLoginLayout = (LinearLayout) root.findViewById(ResourceUtils.getIdId(activity, "ll_fb_login"));
        googleLoginLayout = (LinearLayout) root.findViewById(ResourceUtils.getIdId(activity, "ll_gl_login"));

        // All clickable views report to this dialog's onClick, which tells them apart by resolving
        // the same id names again.
        dismissIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerNowView.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        touristLoginLayout.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        sinaLoginLayout.setOnClickListener(this);
        accountDropdownIcon.setOnClickListener(this);
        autoLoginIcon.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);

        // Compares each configured login type case-insensitively and stores the raw string in the
        // matching static Constants field; weixin, facebook and google also make their entry
        // layouts visible. Nothing here resets these statics, so a value set on an earlier pass is
        // kept.
        if (SdkManager.getInstance().getConfigInfo().getLoginTypes() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypes().size(); i++) {
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("phone")) {
                    Constants.phoneLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                    // onClick reads this flag together with useAccountRegister to pick a
                    // registration dialog.
                    Constants.phoneLoginEnabled = true;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("account")) {
                    Constants.accountLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                    // When the account type is present, useAccountRegister becomes false, and
                    // "register now" then opens TelRegisterDialog.
                    Constants.useAccountRegister = false;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("try")) {
                    Constants.tryLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("weixin")) {
                    // This stored string is later passed to the helper app as its "way" extra.
                    Constants.weixinLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                    wxLoginLayout.setVisibility(View.VISIBLE);
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("qq")) {
                    Constants.qqLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("facebook")) {
                    Constants.facebookLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                    facebookLoginLayout.setVisibility(View.VISIBLE);
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType().equalsIgnoreCase("google")) {
                    Constants.googleLoginType = SdkManager.getInstance().getConfigInfo().getLoginTypes().get(i).getType();
                    googleLoginLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Guest login is hidden only when the value is exactly "yes"; a null config or any other
        // value leaves it as the layout set it.
        if (SdkManager.getInstance().getConfigInfo() != null && SdkManager.getInstance().getConfigInfo().getHideTouristLogin() != null && SdkManager.getInstance().getConfigInfo().getHideTouristLogin().equals("yes")) {
            touristLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for an ID token for the server client id read from string resources, plus the email
        // scope; onClick starts the sign-in intent of the resulting client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResourceUtils.getString(activity, "server_client_id"))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the form from stored credentials, but not when the stored session belongs to a
        // tourist.
        if (!TextUtils.isEmpty(AccountHelper.getUserName(activity)) && !AccountHelper.isTourist(activity)) {
            accountInput.setText(AccountHelper.getUserName(activity));
        }
        if (!TextUtils.isEmpty(AccountHelper.getPassword(activity)) && !AccountHelper.isTourist(activity)) {
            passwordInput.setText(AccountHelper.getPassword(activity));
        }
        //显示用户记录
        accountNames = new ArrayList<String>();
        // Saved records map each account name to its password; LinkedHashMap keeps the stored
        // order for the dropdown.
        final LinkedHashMap<String, String> accountMap = AccountHelper.getAccountRecords(activity);
        for (Map.Entry<String, String> items : accountMap.entrySet()) {
            accountNames.add(items.getKey());
        }
        // Adds the clear label last, so the final position means clear-all. Example: records "a"
        // and "b" give ["a", "b", clear], and tapping position 2 clears everything.
        accountNames.add(ResourceUtils.getString(activity, "yyj_sdk_clear_record"));
        DeletableListAdapter adapter = new DeletableListAdapter(activity, accountNames);
        accountListView.setAdapter(adapter);
        adapter.setListener(new DeletableListAdapter.OnDeleteClickListener() {
            @Override
            public void onItemDelete(View deleteView, final int index) {
                AccountHelper.removeAccountRecord(activity, "username_" + index);
                if (accountNames.get(index).equals(accountInput.getText().toString())) {
                    accountInput.setText("");
                    passwordInput.setText("");
                    AccountHelper.clearUserName(activity);
                    AccountHelper.clearPassword(activity);
                }
                accountNames.remove(index);
                accountListView.setVisibility(View.GONE);
            }


        });
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clear-all wipes the stored records, name and password, the form fields and the
                // in-memory list.
                if (position == accountNames.size() - 1) { //清空用户记录
                    accountListView.setVisibility(View.GONE);
                    AccountHelper.clearAccountRecords(activity);
                    AccountHelper.clearUserName(activity);
                    AccountHelper.clearPassword(activity);
                    accountInput.setText("");
                    passwordInput.setText("");
                    accountNames.clear();
                    accountListView.setVisibility(View.GONE);
                } else {
                    // Any other row logs in at once, using the password found for that name in the
                    // map read when the list was built.
                    login(accountNames.get(position), accountMap.get(accountNames.get(position)));
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Resolves each candidate id by name on every click and checks them in order; the first
        // match wins, and an unknown id does nothing.
        int id = view.getId();
        if (id == ResourceUtils.getIdId(activity, "iv_dismiss")) {
            // Closing counts as a cancel: the login listener is told and the host activity
            // finishes.
            dismissDialog();
            SdkCenter.getInstance().getLoginListener().onCancel();
            activity.finish();
        } else if (id == ResourceUtils.getIdId(activity, "btn_login")) {
            login(accountInput.getText().toString(), passwordInput.getText().toString());
        } else if (id == ResourceUtils.getIdId(activity, "tv_forget_password")) {
            new ResetPasswordDialog().show(activity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdId(activity, "tv_register_now")) {
            // If both flags are true, TelRegisterDialog opens. If only useAccountRegister is true,
            // RegisterDialog opens. If useAccountRegister is false, TelRegisterDialog opens
            // whatever the phone flag is.
            if (Constants.phoneLoginEnabled && Constants.useAccountRegister) {
                new TelRegisterDialog(activity).show(activity);
                dismissDialog();
            } else if (Constants.useAccountRegister) {

                new RegisterDialog().show(activity);
                dismissDialog();
            } else {
                new TelRegisterDialog(activity).show(activity);
                dismissDialog();
            }
        } else if (id == ResourceUtils.getIdId(activity, "iv_auto_login")) {
            // Flips the stored auto-login flag and shows the icon for the new state; the
            // constructor reads this flag on the next login that is not an init login.
            boolean autoLogin = AccountHelper.isAutoLogin(activity);
            if (autoLogin) {
                autoLoginIcon.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_ic_uncheck"));
            } else {
                autoLoginIcon.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_ic_check"));
            }

            AccountHelper.setAutoLogin(activity, !autoLogin);
        } else if (id == ResourceUtils.getIdId(activity, "iv_show_password")) {
            // Uses an exact match with the hidden-password type; any other input type, including
            // the visible one, switches the field back to hidden.
            if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_ic_show_password"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordIcon.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_ic_hide_password"));
            }

        } else if (id == ResourceUtils.getIdId(activity, "ll_tourist_login")) {
            // Guest login hands off to OneKeyRegisterDialog and closes this dialog.
            new OneKeyRegisterDialog().show(activity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdId(activity, "ll_wx_login")) {
            openMediatorApp(Constants.weixinLoginType);
        } else if (id == ResourceUtils.getIdId(activity, "ll_qq_login")
                || id == ResourceUtils.getIdId(activity, "ll_sina_login")) {
            // QQ and Sina login have no action
        } else if (id == ResourceUtils.getIdId(activity, "ll_fb_login")) {
            // The Facebook SDK login runs only when the com.facebook.katana package is installed.
            // Otherwise its store page opens, falling back from the market: scheme to the web URL
            // when no app handles that scheme.
            if (AppUtils.isAppInstalled(activity, "com.facebook.katana")) {
                LoginManager.getInstance().logInWithReadPermissions(activity, facebookPermissions);
            } else {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.facebook.katana")));
                } catch (ActivityNotFoundException anfe) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.facebook.katana")));
                }
            }

        } else if (id == ResourceUtils.getIdId(activity, "ll_gl_login")) {
            // Started from the host activity with request code 1001, so the result arrives in that
            // activity's onActivityResult, not in this dialog.
            Intent signInIntent = googleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, 1001);
        } else if (id == ResourceUtils.getIdId(activity, "iv_account_list")) {
            if (accountListView.getVisibility() == View.VISIBLE) {
                accountListView.setVisibility(View.GONE);
            } else {
                accountListView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * AppUtils.checkUserName returns a non-empty string for a rejected name, and then only a toast
     * is shown; the password is not checked here. Otherwise a LoginLoadingDialog titled with the
     * account is shown, and the request is sent with type "account" and empty strings for the
     * remaining parameters.
     */
    private void login(final String account, final String pwd) {
        if (!TextUtils.isEmpty(AppUtils.checkUserName(activity, account))) {
            ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_user_name_is_empty"));
            return;
        }

        // Each call replaces this field; onError dismisses whichever dialog the field holds when
        // it runs.
        loadingDialog = new LoginLoadingDialog(account);
        loadingDialog.setListener(new LoginLoadingDialog.LoadingListener() {
            @Override
            public void onCancel() {
                // Cancelling from the loading screen closes this dialog and the host activity,
                // then logs out through SdkManager.
                dismissDialog();
                activity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loadingDialog.show(activity);

        AccountApi.login(activity, account, pwd, "account", "", "", "", "", "", new ApiCallback() {
            @Override
            public void onSuccess(final Object data) {
                // The response is a JSON string with a "cookies" array and a "userInfo" value that
                // is itself a JSON string.
                String content = (String) data;
                // Closes the static LoadingDialog, which openMediatorApp may have shown.
                LoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    List<CookiesInfo> cookiesInfos = GsonUtils.fromJsonList(jsonObject.getString("cookies"), CookiesInfo.class);
                    String cookies = "";
                    // Builds the cookie string by appending name=value;& for each cookie, and any
                    // cookie whose name contains "auth" also becomes the stored token, so the last
                    // such cookie wins. Example: a=1 and auth_x=2 give "a=1;&auth_x=2;&" and token
                    // "2".
                    for (CookiesInfo c : cookiesInfos) {
                        if (c.getName().contains("auth")) {
                            AccountHelper.saveToken(activity, c.getValue());
                        }
                        cookies += c.getName() + "=" + c.getValue() + ";&";
                    }
                    //写入cookies
                    AccountHelper.saveCookies(activity, cookies);

                    // getString throws JSONException if any of the six fields is missing, which
                    // sends the flow to the catch block; by then the cookies and token are already
                    // stored.
                    jsonObject = new JSONObject(jsonObject.getString("userInfo"));
                    String uid = jsonObject.getString("uid");
                    String realName = jsonObject.getString("realName");
                    String idCard = jsonObject.getString("idCard");
                    String age = jsonObject.getString("age");
                    String phone = jsonObject.getString("telphone");
                    String userName = jsonObject.getString("userName");
                    AccountHelper.saveUid(activity, uid);
                    // Saves the name from the response, not the typed account; the per-user saves
                    // below are keyed by this name through getUserName.
                    AccountHelper.saveUserName(activity, userName);
                    AccountHelper.savePassword(activity, pwd);
                    AccountHelper.setLoggedIn(activity, true);//已登陆
                    AccountHelper.setTourist(activity, false);//不是游客
                    //存储登录记录
                    AccountHelper.saveAccountRecord(activity, userName, pwd);

                    //实名认证信息
                    if (TextUtils.isEmpty(phone)) {
                        // Phone binding follows whether telphone is empty, and real-name
                        // verification follows whether idCard is empty.
                        AccountHelper.setPhoneBound(activity, false, AccountHelper.getUserName(activity));
                    } else {
                        AccountHelper.setPhoneBound(activity, true, AccountHelper.getUserName(activity));
                    }
                    if (TextUtils.isEmpty(idCard)) {
                        AccountHelper.setRealNameVerified(activity, false, AccountHelper.getUserName(activity));
                    } else {
                        AccountHelper.setRealNameVerified(activity, true, AccountHelper.getUserName(activity));
                    }

                    AccountHelper.saveRealName(activity, realName, AccountHelper.getUserName(activity));
                    AccountHelper.saveIdCard(activity, idCard, AccountHelper.getUserName(activity));
                    AccountHelper.saveAge(activity, age, AccountHelper.getUserName(activity));

                    // Marks the SDK as initialized for the rest of the SDK.
                    SdkCenter.getInstance().initialized = true;
                    dismissDialog();

                    // The dialog is dismissed at once, then 2000 ms later the host activity
                    // finishes and the user center opens; the Runnable runs on the looper of the
                    // thread that ran this callback.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    dismissDialog();
                                    activity.finish();
                                    SdkCenter.getInstance().showUserCenter();
                                }
                            },
                            2000);
                } catch (JSONException e) {
                    // A malformed response closes the dialog and the activity, then passes the
                    // exception text to the login listener.
                    e.printStackTrace();
                    dismissDialog();
                    activity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                // A failure reports the server message to the listener and as a toast, then clears
                // the session: the logged-in flag, the float view, the cookies, the token and the
                // initialized flag.
                SdkCenter.getInstance().getLoginListener().onError(message);
                ToastUtils.show(activity, message);

                loadingDialog.dismissDialog();
                AppUtils.handleLoginFailure(activity);
                AccountHelper.setLoggedIn(activity, false);
                SdkManager.getInstance().hideFloatView(activity);
                AccountHelper.saveCookies(activity, "");
                AccountHelper.saveToken(activity, "");
                SdkCenter.getInstance().initialized = false;
            }
        });
    }

    /**
     * Hands the login to a separate app named by AppConfig.packageName. If it is installed, its
     * MainActivity is started for result with request code 1000, carrying the sign and way extras.
     * If not, the bundled APK is copied into the files directory and the system installer is
     * opened on it. Nothing further happens until the user taps again.
     */
    private void openMediatorApp(String way) {
        LoadingDialog.dismiss();
        //安装
        if (AppUtils.isAppInstalled(activity, AppConfig.packageName)) {


            // An explicit component means only the activity of that package can receive the
            // intent.
            String className = AppConfig.packageName + ".MainActivity";
            ComponentName componentName = new ComponentName(AppConfig.packageName, className);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            //启动
            intent.putExtra("sign", Md5Utils.md5("yyjiasdk"));
            intent.putExtra("way", way);
            // Closed later by a successful login callback in this class or by the next call here.
            LoadingDialog.show(activity);
            activity.startActivityForResult(intent, 1000);

            dismissDialog();
        } else {
            //释放出来并安装
            try {
                // Reads the APK as a classpath resource from the assets folder, copying it 1024
                // bytes at a time.
                InputStream input = activity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                FileOutputStream out;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    out = activity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                } else {
                    out = activity.openFileOutput("MediatorSDK.apk", Context.MODE_WORLD_READABLE);
                }
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = input.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                input.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //释放完成安装
            File file = new File(activity.getFilesDir().getPath() + "/MediatorSDK.apk");
            installApk(file, activity.getPackageName());
        }

    }

    private void installApk(File apkFile, String authority) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fromFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fromFile = FileProvider.getUriForFile(activity, authority + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, fromFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                fromFile = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls BaseDialog, then records the current time when more than 100 ms have passed since the
     * last record.
     */
    @Override
    public void onBackPressedTwice() {
        super.onBackPressedTwice();
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastClickTime) > 100) {
            lastClickTime = System.currentTimeMillis();
        }
    }

}
