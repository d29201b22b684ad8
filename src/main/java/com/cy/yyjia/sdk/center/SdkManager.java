package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.cy.yyjia.sdk.config.ConfigInfo;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

/**
 * Public facade for the game side; every method forwards unchanged to the single SdkCenter
 * instance, so all state lives there.
 */
public class SdkManager {

    /**
     * Lazy holder idiom: the instance is created on first call, and class initialization makes
     * that thread-safe without locking.
     */
    public static SdkManager getInstance() {
        return SdkManagerHolder.INSTANCE;
    }

    private static final class SdkManagerHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    /**
     * 初始化
     */
    public void init(Context mContext) {
        // Must run before login, pay or the float view; it reads manifest meta-data and starts
        // fetching the init parameters that other calls depend on.
        SdkCenter.getInstance().init(mContext);
    }

    /**
     * 弹出登录界面
     */
    public void login() {
        // Needs onCreate to have run first, since SdkCenter starts LoginActivity from the activity
        // stored there.
        SdkCenter.getInstance().openLogin();
    }

    /**
     * 注销
     */
    public void logout() {
        SdkCenter.getInstance().logout();
    }

    /**
     * 弹出userinfo界面
     */
    public void test() {
        SdkCenter.getInstance().test();
    }

    /**
     * Stop float service.
     *
     * @param activity Closing activity
     */
    public void exitGame(Activity activity) {
        // Unbinds the float service and clears the initialized flag, so the float view stays
        // hidden until init succeeds again.
        SdkCenter.getInstance().exitGame(activity);
    }

    /**
     * 显示退出对话框
     */
    public void exitDialog() {
        SdkCenter.getInstance().exitDialog();
    }


    /**
     * 创建角色上报
     *
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     */
    public void uploadRole(String serverId, String serverName, String roleId, String roleName) {
        SdkCenter.getInstance().uploadRole(serverId, serverName, roleId, roleName);
    }

    /**
     * 支付
     *
     * @param productId
     * @param productName
     * @param roleId
     * @param roleName
     * @param price
     * @param serverId
     * @param serverName
     * @param extra
     */
    public void pay(String productId, String productName, String roleId, String roleName, String price, String serverId, String serverName, String extra) {
        // Creates a server order first; Google billing starts only after that order call succeeds.
        SdkCenter.getInstance().pay(productId, productName, roleId, roleName, price, serverId, serverName, extra);
    }

    /**
     * Google pay.
     *
     * @param activity Current activity
     */
    public void googlePay(Activity activity,  String description, String amount, String currency) {
        SdkCenter.getInstance().googlePay(activity,description,amount,currency);
    }

    /**
     * Reports a finished payment to the server; success and error responses are both ignored.
     */
    public void resultPay(String orderId,String extra,String productId,String amount,String serverId,String serverName,String roleId,String roleName) {
        SdkCenter.getInstance().resultPay(orderId,extra,productId,amount,serverId,serverName,roleId,roleName);
    }

    /**
     * 实名认证
     */
    public void realNameAuthentication() {
        SdkCenter.getInstance().realNameAuthentication();
    }

    /**
     * Show float view.
     *
     * @param activity Current activity
     */
    public void showFloatView(Activity activity) {
        // Shows nothing unless the service is bound, init has succeeded, the server enabled the
        // ball and a user is logged in.
        SdkCenter.getInstance().showFloatView(activity);
    }

    /**
     * Hide float view.
     *
     * @param activity Current activity
     */
    public void hideFloatView(Activity activity) {
        SdkCenter.getInstance().hideFloatView(activity);
    }

    /**
     * Life cycle: onCreate.
     *
     * @param activity This context
     */
    public void onCreate(Activity activity) {
        // Call this before any other activity-bound method; it stores the activity and builds the
        // Google sign-in and billing clients.
        SdkCenter.getInstance().onCreate(activity);
    }

    /**
     * Life cycle: onResume.
     *
     * @param activity This context
     */
    public void onResume(Activity activity) {
        // Forwards to a float view on the activity stored in onCreate, not the one passed here.
        SdkCenter.getInstance().onResume(activity);
    }

    /**
     * Life cycle: onPause.
     *
     * @param activity This context
     */
    public void onPause(Activity activity) {
        SdkCenter.getInstance().onPause(activity);
    }


    /**
     * Life cycle: onDestroy.
     *
     * @param activity This context
     */
    public void onDestroy(Activity activity) {
        // Needs onCreate to have run before, because it disconnects the billing helper created
        // there.
        SdkCenter.getInstance().onDestroy(activity);
    }

    /**
     * 获取当前用户id
     *
     * @return
     */
    public String getUid() {
        return SdkCenter.getInstance().getUid();
    }

    /**
     * 获取当前用户名
     *
     * @return
     */
    public String getUserName() {
        return SdkCenter.getInstance().getUserName();
    }

    /**
     * 获取当前sessionId
     *
     * @return
     */
    public String getSessionId() {
        return SdkCenter.getInstance().getSessionId();
    }

    /**
     * 获取游戏id
     *
     * @return
     */
    public int getGameId() {
        // Stays 0 until init has read GAME_ID from the manifest.
        return SdkCenter.getInstance().getGameId();
    }

    /**
     * 初始化的回调接口设置
     *
     * @param initListener
     */
    public void setInitListener(InitListener initListener) {
        SdkCenter.getInstance().setInitListener(initListener);
    }

    /**
     * 登录的回调接口设置
     *
     * @param loginListener
     */
    public void setLoginListener(LoginListener loginListener) {
        SdkCenter.getInstance().setLoginListener(loginListener);
    }

    /**
     * 注销的回调接口设置
     *
     * @param resultListener
     */
    public void setLogoutListener(LogoutListener resultListener) {
        SdkCenter.getInstance().setLogoutListener(resultListener);
    }

    /**
     * 角色信息回调接口设置
     *
     * @param resultListener
     */
    public void setExtraListener(ExtraListener resultListener) {
        SdkCenter.getInstance().setExtraListener(resultListener);
    }
    /**
     * 退出回调接口设置
     *
     * @param resultListener
     */
    public void setExitGameListener(ExitGameListener resultListener) {
        SdkCenter.getInstance().setExitGameListener(resultListener);
    }

    /**
     * 支付的回调接口设置
     *
     * @param resultListener
     */
    public void setPayListener(PayListener resultListener) {
        SdkCenter.getInstance().setPayListener(resultListener);
    }
    /**
     * 修改密碼 回调接口设置
     *
     * @param resultListener
     */
    public void setChangePasswordListener(ChangePasswordListener resultListener) {
        SdkCenter.getInstance().setChangePasswordListener(resultListener);
    }


    /**
     * 增加JS 支持
     *
     * @param mWebView
     */
    public void addJavaScript(WebView mWebView) {
        // Exposes an SdkJs object to page scripts under the name "SDK".
        SdkCenter.getInstance().addJavaScript(mWebView);
    }

    /**
     * 请求动态权限的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 权限数组
     */
    public void requestPermission(final int requestCode, final String permissions[], final int[] grantResults) {
        // Forward the host activity's permission result here; on request code 10002 any denial
        // ends the process.
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取当前SDK的配置
     *
     * @return
     */
    public ConfigInfo getConfigInfo() {
        // Null until init has read the manifest without error; its fields are filled only after
        // the server init response arrives.
        return SdkCenter.getInstance().getConfigInfo();
    }

    /** 设置日志开关
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        SdkCenter.getInstance().setDebug(debug);
    }

    /**
     * 实名认证
     * @return
     */
    public boolean isAuthentication() {
        // Looks up the stored state for the current user name; the getters below read the same
        // per-user store.
        return SdkCenter.getInstance().isAuthentication();
    }
    public String getRealName() {
        return SdkCenter.getInstance().getRealName();
    }
    public String getIDCard() {
        return SdkCenter.getInstance().getIDCard();
    }
    public String getAge() {
        return SdkCenter.getInstance().getAge();
    }


}
