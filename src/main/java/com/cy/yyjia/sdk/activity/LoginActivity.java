/*
 * Carries a third-party sign-in (Facebook, Google, or a flow returned under request code 1000)
 * through to a server login and saves the resulting session. onCreate registers a Facebook
 * callback and builds a LoginDialog. onActivityResult hands every result to the Facebook
 * CallbackManager first, then routes code 1000 to handleThirdPartyResult (or back to the dialog)
 * and code 1001 to the Google handler. Each path builds account and password strings from the
 * provider's user id and calls loginWithAccount. That method calls AccountApi.thirdPartyLogin,
 * stores cookies, token and profile through AccountHelper, shows the user center and finishes the
 * activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.config.Constants;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Holds this activity, so the anonymous Facebook, Graph and API callbacks below have a context
     * to use.
     */
    private LoginActivity activity;
    /**
     * Created in initFacebookCallback. onActivityResult uses it for every result, so
     * initFacebookCallback must run in onCreate before any result arrives.
     */
    private CallbackManager callbackManager;
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = LoginActivity.this;
        // Android only accepts window features before content is added, so this call has to come
        // early in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除窗口标题
        initFacebookCallback();
        // Shown again when a request-code-1000 result comes back with any action other than
        // "onComplete", so the user can choose another way to log in.
        loginDialog = new LoginDialog(activity, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result passes through here whatever its request code, and this is how the Facebook
        // callback registered in initFacebookCallback gets fired.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The loading dialog is closed before branching. Only the "onComplete" action continues to
        // the login; any other action reopens the login dialog.
        if (requestCode == 1000) {//第三方登录返回处理
            String action = data.getStringExtra("action");
            LoadingDialog.dismiss();
            if (action.equals("onComplete")) {
                handleThirdPartyResult(requestCode, resultCode, data);
            } else {
                loginDialog.show(activity);
            }
        } else if (requestCode == 1001) {
            // getSignedInAccountFromIntent wraps the Google result in a Task, which
            // handleGoogleSignIn unwraps.
            handleGoogleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }


    private void initFacebookCallback() {
        // 创建回调对象
        callbackManager = CallbackManager.Factory.create();
        // Logging out before registering clears any cached Facebook session, so a new login is
        // needed rather than the last token being reused.
        LoginManager.getInstance().logOut();
        // 注册回调
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                fetchFacebookProfile(accessToken);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                ToastUtils.show(activity, exception.toString());
            }
        });
    }

    /**
     * Sends an asynchronous Graph "me" request. An errored response is ignored. On success it
     * takes the name from the current Profile and reads the picture URL from the nested
     * picture.data.url JSON. If that JSON path is missing, imgUrl stays null and the login still
     * goes ahead.
     */
    private void fetchFacebookProfile(AccessToken accessToken) {

        try {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (response.getError() == null) {
                        final String name = Profile.getCurrentProfile().getName();
                        String imgUrl = null;
                        if (accessToken != null) {
                            String accNo = accessToken.getUserId();
                            try {
                                imgUrl = response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The Facebook user id, URL-encoded as UTF-8, becomes the
                                // password, and with a "fb_" prefix it becomes the account. For
                                // example, id 12345 gives account "fb_12345" and password "12345".
                                // thirdUid and openId both get the raw id, and unionId is empty.
                                String pwd = URLEncoder.encode(accNo, "UTF-8");
                                String uid = "fb_" + URLEncoder.encode(accNo, "UTF-8");
                                loginWithAccount(uid, pwd, "fb_" + URLEncoder.encode(accNo, "UTF-8"), URLEncoder.encode(accNo, "UTF-8"), Constants.LOGIN_WAY_FACEBOOK, accNo, accNo, "", name, imgUrl);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without an access token there is no id to log in with, so the
                            // loading dialog is closed and the activity finishes.
                            LoadingDialog.dismiss();
                            activity.finish();
                        }
                    }
                }
            });

            Bundle parameters = new Bundle();
            // Only the picture field is read from this response. The name comes from Profile
            // instead.
            parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * getResult throws ApiException when Google sign-in failed or was cancelled. That case is
     * swallowed, so no login happens and the activity stays open. Otherwise the encoded Google id
     * is the password and, prefixed "google_", the account. A missing photo URL is passed on as a
     * null imgUrl.
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> task){
        try {
            // Google sign-in success
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String accNo = account.getId();
            String name = account.getDisplayName();
            String imgUrl = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
            String pwd = URLEncoder.encode(accNo, "UTF-8");
            String uid = "google_" + URLEncoder.encode(accNo, "UTF-8");
            loginWithAccount(uid, pwd, "google_" + URLEncoder.encode(accNo, "UTF-8"), URLEncoder.encode(accNo, "UTF-8"), Constants.LOGIN_WAY_GOOGLE, accNo, accNo, "", name, imgUrl);
        } catch (ApiException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on RESULT_OK; any other result code does nothing. It reads the user id, openid,
     * unionid, icon URL and name from the intent extras. The server call gets "wx_" plus the
     * encoded user id, with Constants.LOGIN_WAY_WECHAT as the login way.
     */
    private void handleThirdPartyResult(int requestCode, int resultCode, Intent data) {
        String action = "";
        if (resultCode == Activity.RESULT_OK) {
            action = data.getStringExtra("action");
            String accNo = data.getStringExtra("uid");
            String openId = data.getStringExtra("openid");

            String loginWay = data.getStringExtra("loginWay");
            String unionId = data.getStringExtra("unionid");
            String img_url = data.getStringExtra("iconurl");
            String name = data.getStringExtra("name");
            String type = "";
            try {
                // A Facebook loginWay gives the "facebook_" prefix, and every other value gives
                // "google_". The prefix only affects the uid string built below.
                if (loginWay.equals(Constants.LOGIN_WAY_FACEBOOK)) {//Facebook
                    type = "facebook_";
                } else {
                    type = "google_";
                }
                String pwd = URLEncoder.encode(accNo, "UTF-8");
                String uid = type + URLEncoder.encode(accNo, "UTF-8");
                // The login starts only when the action is "onComplete" and the user id is
                // non-empty. Otherwise the loading dialog closes and the activity finishes.
                if ("onComplete".equals(action) && !TextUtils.isEmpty(accNo)) {
                    if (action.equals("onComplete")) {
                        loginWithAccount(uid, pwd, "wx_" + URLEncoder.encode(accNo, "UTF-8"), URLEncoder.encode(accNo, "UTF-8"), Constants.LOGIN_WAY_WECHAT, accNo, openId, unionId, name, img_url);
                    }
                } else {
                    LoadingDialog.dismiss();
                    activity.finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // This debug line is logged for every RESULT_OK, even when no login was started.
            Logger.logDebug("thirdPartyLogin onComplete");
        }
    }


    /**
     * 完成登录操作
     */
    private void loginWithAccount(final String uid, final String password, final String accNo, final String pwd, final String loginWay, final String thirdUid, final String openId, final String unionId, final String name, final String imgUrl) {
        // The server receives accNo and pwd together with the identity fields. password is the
        // value saved locally by savePassword and saveAccountRecord.
        AccountApi.thirdPartyLogin(activity, accNo, pwd, loginWay, thirdUid, openId, unionId, name, imgUrl, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The response must be JSON holding a "cookies" list and a "userInfo" string.
                    // Any missing key throws JSONException, which is handled below.
                    List<CookiesInfo> cookiesInfos = GsonUtils.fromJsonList(object.getString("cookies"), CookiesInfo.class);
                    String cookies = "";
                    for (CookiesInfo c : cookiesInfos) {
                        // Each cookie whose name contains "auth" has its value saved as the token.
                        if (c.getName().contains("auth")) {
                            AccountHelper.saveToken(activity, c.getValue());
                        }
                        // Cookies are joined as name=value;& pairs, so a=1 and b=2 give
                        // "a=1;&b=2;&", trailing separator included.
                        cookies = cookies + c.getName() + "=" + c.getValue() + ";" + "&";
                    }
                    AccountHelper.saveCookies(activity, cookies);

                    String uidObj = object.getString("userInfo");
                    JSONObject jsonObj = new JSONObject(uidObj);
                    String userID = jsonObj.getString("uid");//用户ID
                    String realName = jsonObj.getString("realName");//用户姓名
                    String idCard = jsonObj.getString("idCard");//身份证
                    String age = jsonObj.getString("age");//用户年龄
                    String telephone = jsonObj.getString("telphone");//电话
                    String userName = jsonObj.getString("userName");//用户名

                    // The user name is saved here before the per-user flags below, because those
                    // flags are keyed by AccountHelper.getUserName and would otherwise use the
                    // wrong name.
                    AccountHelper.saveUid(activity, userID);
                    AccountHelper.saveUserName(activity, userName);
                    AccountHelper.savePassword(activity, password);
                    AccountHelper.setLoggedIn(activity, true);
                    AccountHelper.setAutoLogin(activity, true);
                    AccountHelper.saveAccountRecord(activity, userName, password);

                    // An empty telphone field marks the phone as unbound; any value marks it as
                    // bound.
                    if (TextUtils.isEmpty(telephone)) {
                        //未绑定
                        AccountHelper.setPhoneBound(activity, false, AccountHelper.getUserName(activity));
                    } else {
                        //已绑定
                        AccountHelper.setPhoneBound(activity, true, AccountHelper.getUserName(activity));
                    }

                    // Real-name verification is judged only by whether idCard is empty.
                    if (TextUtils.isEmpty(idCard)) {
                        AccountHelper.setRealNameVerified(activity, false, AccountHelper.getUserName(activity));
                    } else {
                        AccountHelper.setRealNameVerified(activity, true, AccountHelper.getUserName(activity));
                    }

                    AccountHelper.saveRealName(activity, realName, AccountHelper.getUserName(activity));
                    AccountHelper.saveIdCard(activity, idCard, AccountHelper.getUserName(activity));
                    AccountHelper.saveAge(activity, age, AccountHelper.getUserName(activity));

                    //到这里肯定是登录完成，登录失败不执行这里

                    //登录完成后初始化界面
                    SdkCenter.getInstance().showUserCenter();
                    // The initialized flag is set only after the user center has been shown.
                    SdkCenter.getInstance().initialized = true;
                    ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_login_success"));
                    //关闭当前activity
                    activity.finish();
                } catch (JSONException e) {
                    // On a JSON failure the activity closes and the SDK login listener gets the
                    // exception text. The loading dialog is still dismissed after this catch.
                    e.printStackTrace();
                    activity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }

                // Reached after both a successful parse and a JSON failure.
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // A server error is passed to the SDK login listener and shown as a toast, then
                // the loading dialog closes and the activity finishes.
                SdkCenter.getInstance().getLoginListener().onError(msg);
                ToastUtils.show(activity, msg);
                LoadingDialog.dismiss();
                //关闭当前activity
                activity.finish();
            }
        });
    }

    /**
     * Because this method is empty, the back key does nothing. The activity closes only through
     * the login paths above.
     */
    @Override
    public void onBackPressed() {
// 请勿将 finish();写在这个地方
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * true 将按键事件消费掉，不再传递给系统处理 false 将按键事件继续传递给系统处理
         */
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            event.getRepeatCount();
        }

        // Every key event, back included, goes through default dispatch. The back key therefore
        // reaches the empty onBackPressed.
        return super.dispatchKeyEvent(event);
    }
}
