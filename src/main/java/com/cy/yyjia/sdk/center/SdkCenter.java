/*
 * Holds the SDK's shared state in one lazily created instance and does the work that the
 * SdkManager facade forwards to it. Setup runs in two stages. init reads manifest meta-data and
 * asks for storage permission, which leads to the server init request. onCreate stores the
 * Activity that most later calls use, binds the float-ball service, and builds the Google sign-in
 * client and billing helper. When the server reply parses, it is copied into the static
 * ConfigInfo, initialized becomes true and the init listener is told. Paying creates an order on
 * the server and then hands the returned ext and orderId to the billing helper.
 */
package com.cy.yyjia.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.account.InitInfoParser;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.LoginInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.config.ConfigInfo;
import com.cy.yyjia.sdk.config.PayState;
import com.cy.yyjia.sdk.core.SdkCore;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayCallback;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.dialog.SubsidiaryAccountDialog;
import com.cy.yyjia.sdk.dialog.UserInfoDialog;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.BillingHelper;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

public class SdkCenter {

    //初始化回调
    private InitListener initListener;
    //登陆回调
    private LoginListener loginListener;
    //注销回调(个人中心会用到)
    private LogoutListener logoutListener;
    //更新角色回调
    private ExtraListener extraListener;
    //退出回调
    private ExitGameListener exitGameListener;
    //修改密碼回调
    private ChangePasswordListener changePasswordListener;
    //支付回调
    private PayListener payListener;
    //上下文
    private Context context;
    /**
     * Set only by onCreate and null until then. openLogin, logout, the dialogs, the toasts in
     * server callbacks and the billing helper all rely on it.
     */
    private Activity activity;

    //支持中心配置信息
    private static ConfigInfo configInfo;

    //初始化参数
    private SdkInitInfo sdkInitInfo;

    //渠道
    private String channel;
    //是否被初始化成功
    public boolean initialized = false;

    //是否绑定客服服务的标识
    private int serviceBound = 0;
    //悬浮窗服务
    private FloatViewService floatViewService;
    /**
     * Built in onCreate. logout uses it to sign out only when Google reports a last signed-in
     * account.
     */
    private GoogleSignInClient googleSignInClient;

    //中间件SDK包名
    private String mediatorPackage;
    //谷歌支付
    private BillingHelper googleBillingHelper;

    //服务绑定监听
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // Runs after bindService succeeds. It receives the service's in-process binder and
        // attaches whichever Activity is stored at that moment.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires FloatViewService to return a LocalBinder; any other binder type
            // throws ClassCastException here.
            FloatViewService.LocalBinder binder = (FloatViewService.LocalBinder) service;
            floatViewService = binder.getService();
            Logger.logDebug("onServiceConnected");
            // bindFloatService is called right after onCreate stores the activity, so this is
            // normally the activity passed to onCreate.
            floatViewService.attach(activity);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logDebug("onServiceDisconnected");
            // Clearing the reference makes showFloatView and hideFloatView skip the service.
            // serviceBound stays 1 until stopFloatService resets it.
            floatViewService = null;
        }
    };


    /**
     * The holder class is initialised on the first call, which creates the single instance lazily
     * under the JVM's class-init locking.
     */
    public static SdkCenter getInstance() {
        return SdkCenterHolder.INSTANCE;
    }

    private static final class SdkCenterHolder {
        private static final SdkCenter INSTANCE = new SdkCenter();
    }

    //游戏id
    private int gameId;

    /**
     * Order matters: PayState must hold gameId and channel before pay reads them.
     * requestStoragePermission may call loadLoginParams directly when the permission is already
     * granted.
     */
    public void init(Context mContext) {
        Logger.logDebug("init");
        //赋值
        this.context = mContext;
        //SdkCore
        SdkCore.getInstance().init(mContext);
        try {
            //获取application中的meta-data
            ApplicationInfo application = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data block, metaData is null and this throws a
            // NullPointerException, which the catch below does not handle.
            gameId = AppUtils.toInt(application.metaData.get("GAME_ID"));
            // Verbose logging turns on only when the debug_logcat value converts to 1. setDebug
            // controls a separate flag.
            Logger.verboseEnabled =
                    AppUtils.toInt(application.metaData.get("debug_logcat")) == 1;
            // Bundle.getString returns null when the key is absent.
            mediatorPackage = application.metaData.getString("MEDIATOR_SDK_PACKAGE_NAME");

            //渠道
            channel = AppUtils.getChannel(context, "CHANNEL");
            //gameId
            PayState.gameId = gameId;
            //渠道
            PayState.channel = channel;
            //申请权限
            this.requestStoragePermission();

            //实例化配置信息
            configInfo = new ConfigInfo();

        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, nothing after it runs. channel, PayState, the
            // permission request and configInfo all stay unset, and initialized stays false.
            e.printStackTrace();
        }

    }

    //绑定客服服务的方法
    private void bindFloatService() {
        Logger.logDebug("startService");
        Logger.logDebug("mContext ===" + context);
        // Binding is skipped once a connection has delivered the service.
        if (floatViewService == null) {
            try {
                Intent serviceIntent = new Intent(context, FloatViewService.class);
                // BIND_AUTO_CREATE starts the service if needed. The connection arrives later
                // through serviceConnection.
                context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Marks that a bind was requested, not that it finished. showFloatView checks both
                // this flag and floatViewService.
                serviceBound = 1;
            } catch (Exception e) {
                Logger.logDebug("startService err" + e.toString());
            }
        }

    }

    /**
     * 打开登录界面
     */
    public void openLogin() {

        // Depends on onCreate having stored activity; before that, activity is null.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 登出接口
     */
    public void logout() {
        // Clears the saved account, auto-login and session, signs out of Google and Facebook,
        // tells the logout listener, then reopens the login screen.
        Logger.logDebug("logout");
        try {

            //删除本地保存的帐号
            AppUtils.clearAccount(activity);
            //设置自动登录为false
            AccountHelper.setAutoLogin(activity, false);
            //需要关闭或移除客服悬浮按钮
            SdkManager.getInstance().hideFloatView(activity);
            //清空用户信息
            AccountHelper.saveToken(activity, "");
            AccountHelper.saveUid(activity, "");
            AccountHelper.saveToken(activity, "");
            //google退出
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            // GoogleSignIn returns null when no one is signed in, so signOut is called only for an
            // existing session.
            if (account != null) {
                googleSignInClient.signOut();
            }
            //Facebook退出
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                // Setting the current token to null drops the Facebook session held by the SDK.
                AccessToken.setCurrentAccessToken(null);
            }
            //退出回调
            logoutListener.onSuccess();
            //退出后重新-登录
            SdkCenter.getInstance().openLogin();
            // initialized is set true only in handleLoginKeyResponse, so the float ball stays
            // hidden until init params are loaded again.
            initialized = false;
        } catch (Exception e) {

            // Any exception during cleanup still reports success, so the caller gets onSuccess on
            // both paths.
            logoutListener.onSuccess();
        }
    }

    // 显示浮标View
    public void showFloatView(Activity activity) {
        Logger.logDebug(" showFloatView ");
        //SDK悬浮BALL显示
        if (serviceBound == 1 && floatViewService != null && initialized) {
            // sdkInitInfo is non-null here because initialized becomes true only after a non-null
            // parse. The ball shows only when the server's show state is exactly "yes" and a user
            // is logged in.
            if (sdkInitInfo.getBaseInfo().getFloatBallInfo().getShowState().equals("yes") && AccountHelper.isLoggedIn(activity)) {
                floatViewService.showFloat(activity);
            }
        }

    }

    // 关闭浮标View
    public void hideFloatView(Activity activity) {
        Logger.logDebug(" hideFloatView ");
        // Unlike showFloatView, this checks only that the service is connected.
        if (floatViewService != null)
            floatViewService.hideFloat(activity);
    }

    /**
     * Stores the activity before binding so that onServiceConnected attaches this activity.
     */
    public void onCreate(Activity activity) {
        Logger.logDebug(" sdkCenter onCreate");
        this.activity = activity;
        // The bind completes asynchronously, so a showFloatView call made right after may find
        // floatViewService still null and do nothing.
        bindFloatService();

        //google登陆
        googleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(ResourceUtils.getString(activity, "server_client_id"))
                        .requestEmail()
                        .build());
        // google支付
        googleBillingHelper = new BillingHelper(this.activity);
    }

    public void onResume(Activity activity) {
        Logger.logDebug(" sdkCenter onResume");
        // Goes through SdkManager back to showFloatView, using the stored activity rather than the
        // argument.
        SdkManager.getInstance().showFloatView(this.activity);
    }

    public void onPause(Activity activity) {
        Logger.logDebug(" sdkCenter onPause");
        // Hides the ball for the stored activity whenever the host activity pauses.
        SdkManager.getInstance().hideFloatView(this.activity);
    }

    public void onDestroy(Activity activity) {
        Logger.logDebug(" sdkCenter onDestroy");
        if (floatViewService != null) floatViewService.removeFloat(activity);
        //断开谷歌支付连接
        googleBillingHelper.disconnectBilling();
        // After this, showFloatView does nothing until a new init reply sets initialized again.
        initialized = false;
    }

    public String getUid() {
        // The account getters read from AccountHelper using the context stored by init.
        return AccountHelper.getUid(context);
    }

    public String getUserName() {
        return AccountHelper.getUserName(context);
    }

    public String getSessionId() {
        return AccountHelper.getToken(context);
    }

    public int getGameId() {
        // Stays 0 until init reads GAME_ID.
        return gameId;
    }


    /**
     * The listeners are stored without null checks. loadLoginParams calls initListener and logout
     * calls logoutListener directly, so those two must be set first.
     */
    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setExitGameListener(ExitGameListener exitGameListener) {
        this.exitGameListener = exitGameListener;
    }

    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        this.changePasswordListener = changePasswordListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setExtraListener(ExtraListener extraListener) {
        this.extraListener = extraListener;
    }

    public void addJavaScript(WebView mWebView) {
        // Exposes an SdkJs object to the page's JavaScript under the name "SDK". It is built with
        // the stored activity.
        mWebView.addJavascriptInterface(new SdkJs(activity), "SDK");
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public ExitGameListener getExitGameListener() {
        return exitGameListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return changePasswordListener;
    }

    public void showUserCenter() {
        //显示账号管理
        new SubsidiaryAccountDialog().show(activity);
    }


    /*****************动态权限处理******************/
    private void requestStoragePermission() {
        // Android6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only write access to external storage is requested.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // When the permission is already granted, init params load at once. Otherwise request
            // code 10002 ties the system reply to onRequestPermissionsResult.
            if (!hasPermissions(perms)) {
                //申请权限
                ((Activity) context).requestPermissions(perms, 10002);
            } else {
                //读取登录参数
                loadLoginParams();
            }
        } else {
            //读取登录参数
            loadLoginParams();
        }
    }

    //判断权限集合
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                //只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        // An empty array has nothing to check and returns true.
        return true;
    }

    /**
     * 请求动态权限的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 权限数组
     */
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        List<String> perms = new ArrayList<>();
        List<String> refusePerms = new ArrayList<>();

        switch (requestCode) {
            // Only request code 10002 is handled; every other code is ignored.
            case 10002:
                // grantResults is read in parallel with permissions, index by index.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        perms.add(permissions[i]);
                    } else {//拒绝
                        refusePerms.add(permissions[i]);
                    }
                }
                // Only a full grant continues to loadLoginParams. Example: with one permission
                // refused, perms is empty and the process exits. A cancelled request with empty
                // arrays also leaves perms empty and exits.
                if (perms.size() != 0) {//如果权限未全部拒绝
                    if (refusePerms.size() == 0) {//完全允许所有权限时
                        //读取登录参数
                        loadLoginParams();
                    } else {
                        System.exit(0);
                    }
                } else {
                    System.exit(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器请求登录参数
     */
    private void loadLoginParams() {
        // Fetches init params from the server; the callback decides between initListener.onSuccess
        // and onError.
        Logger.logDebug("---requestLoginKeyParam----");
        AccountApi.requestInitParams(context, new ApiCallback() {
            @Override
            public void onSuccess(Object content) {
                handleLoginKeyResponse((String) content);

            }

            /**
             * 处理服务器返回的登录参数
             *
             * @param response
             */
            public void handleLoginKeyResponse(String response) {
                sdkInitInfo = InitInfoParser.parse(response);
                // A null parse is reported through initListener as a localized server-data error,
                // and initialized stays false.
                if (sdkInitInfo == null) {
                    initListener.onError(ResourceUtils.getString(activity, "yyj_sdk_return_data_error_from_server"));
                } else {
                    // Set before the copy below, so showFloatView checks pass as soon as this
                    // reply is handled.
                    initialized = true;
                    BaseInfo baseInfo = sdkInitInfo.getBaseInfo();
                    FloatBallInfo ballInfo = baseInfo.getFloatBallInfo();
                    // Copies the parsed sections into the static configInfo, which getConfigInfo
                    // and getLoginInfo return to the rest of the SDK.
                    configInfo.setNoticeInfo(sdkInitInfo.getNoticeInfo());
                    configInfo.setFloatBallInfo(ballInfo);
                    configInfo.setLoginInfo(sdkInitInfo.getLoginInfo());
                    configInfo.setPayInfo(sdkInitInfo.getPayInfo());
                    configInfo.setUpdateInfo(sdkInitInfo.getUpdateInfo());
                    configInfo.setGameName(baseInfo.getGameName());
                    configInfo.setGameIcon(baseInfo.getGameIcon());
                    configInfo.setServiceQq(baseInfo.getServiceQq());
                    configInfo.setServicePhone(baseInfo.getServicePhone());
                    configInfo.setServiceUrl(baseInfo.getServiceUrl());
                    configInfo.setExtraInfo(sdkInitInfo.getExtraInfo());
                    configInfo.setRealNameSwitch(baseInfo.getRealNameSwitch());
                    // The init listener is called only after every config field has been copied.
                    initListener.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // The server message is shown as a toast and passed on to initListener.
                ToastUtils.show(activity,msg);
                initListener.onError(msg);
            }
        });
    }

    public void uploadRole(String serverId, String serverName, String roleId, String roleName) {
        // Sends the current token plus server and role fields. The response is ignored, and errors
        // only show a toast.
        AccountApi.uploadRoleInfo(activity, AccountHelper.getToken(activity),"1", serverId, serverName, roleId, roleName, new PayCallback() {
            @Override
            public void onSuccess(Object content) {
                handleUploadRoleResponse((String) content);
            }

            public void handleUploadRoleResponse(String response) {

            }

            @Override
            public void onError(int code, String msg, Exception e) {
                ToastUtils.show(activity,msg);
            }
        });
    }

    /**
     * Order creation and the billing call that follows depend on the game id that init stored in
     * PayState.gameId.
     */
    public void pay(String productId, final String productName, String roleId, final String roleName, String price, String serverId, final String serverName, String extra) {
        // Uses the game id that init stored in PayState; it is "0" if init never set it.
        String gameId = PayState.gameId + "";
        String uid = AccountHelper.getUid(activity);
        // The current time in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
        String time = (System.currentTimeMillis() / 1000) + "";
        AccountApi.createOrder(context, gameId, uid, time, productId, productName, roleName, price, serverId, serverName, extra,"googlePay", new ApiCallback() {
            @Override
            public void onSuccess(Object content) {
                handlePayOrderResponse((String) content);
            }

            public void handlePayOrderResponse(String response) {
                // Both values are read by key from the order response and passed into googlePay.
                String extra = GsonUtils.getJsonString(response, "ext");
                String orderId = GsonUtils.getJsonString(response, "orderId");

                // Arguments go in as description, amount and currency: the product to buy, the
                // server's "ext" value (the product type) and the orderId.
                SdkCenter.getInstance().googlePay(activity,  productId, extra, orderId);

            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // runOnUiThread posts the toast to the main thread whatever thread the callback
                // runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(activity,msg);
                    }
                });
            }
        });
    }

    /**
     * The activity argument is not used. Each call prepares the billing client before starting the
     * purchase.
     */
    public void googlePay(Activity activity,  String description, String amount, String currency) {
        googleBillingHelper.initBillingClient();
        googleBillingHelper.startPay(description,amount,currency);
    }

    public void resultPay(String orderId,String extra,String productId,String amount,String serverId,String serverName,String roleId,String roleName) {
        // Reports a finished payment to the server; both the response and any error are ignored.
        AccountApi.reportPayResult(activity,orderId,extra,productId,amount,serverId,serverName,roleId,roleName, new ApiCallback() {
            @Override
            public void onSuccess(Object content) {
                handleResultPayResponse((String) content);
            }

            public void handleResultPayResponse(String response) {

            }

            @Override
            public void onError(int code, String msg, Exception e) {

            }
        });
    }
    /**
     * 实名认证
     */
    public void realNameAuthentication() {
        // The dialog opens only for a logged-in user whose real-name switch is present and not
        // "no". For example, "yes" opens it and null does nothing.
        if (AccountHelper.isLoggedIn(this.activity)) {
            if (getInstance().getConfigInfo().getRealNameSwitch() != null) {
                if (!getInstance().getConfigInfo().getRealNameSwitch().equals("no")) {
                    new RealNameDialog().show(this.activity);
                }
            }
        } else {
            ToastUtils.show(this.activity,ResourceUtils.getString(this.activity, "yyj_sdk_login_first"));
        }
    }

    /*****************其他功能******************/
    /**
     * Stop float service.
     *
     * @param activity Closing activity
     */
    public void exitGame(Activity activity) {
        Logger.logDebug("exitGame");
        // exitGame only removes the float ball service.
        stopFloatService(activity);
    }
    /**
     * 显示退出对话框
     */
    public void exitDialog() {
        Logger.logDebug("exitDialog");
        // Shows the exit dialog on the stored activity.
        new ExitDialog().show(this.activity);
    }

    //移除客服服务
    private void stopFloatService(Activity activity) {
        Logger.logDebug("exit");
        try {
            if (floatViewService != null) {
                Logger.logDebug("exit222");
                //需要关闭或移除客服悬浮按钮
                floatViewService.removeFloat(activity);
                // The ball is removed before the service stops itself and the connection is
                // unbound.
                floatViewService.stopSelf();
                floatViewService = null;
                context.unbindService(serviceConnection);
                serviceBound = 0;
            } else {
                Logger.logDebug("exit3333");
                floatViewService = null;
                // If nothing is bound, unbindService throws IllegalArgumentException, which the
                // catch below logs.
                context.unbindService(serviceConnection);
                serviceBound = 0;
            }
            // initialized is cleared only when nothing above threw.
            initialized = false;
        } catch (Exception e) {
            Logger.logDebug("exit:" + e.toString());
        }
    }

    public ConfigInfo getConfigInfo() {

        // Returns the static instance, which is null until init creates it.
        return configInfo;
    }

    public LoginInfo getLoginInfo() {
        // Needs configInfo, so it depends on init having run.
        return configInfo.getLoginInfo();
    }


    public void test() {
        // Shows the user info dialog to a logged-in user; otherwise a toast asks the user to log
        // in first.
        if (AccountHelper.isLoggedIn(this.activity)) {
            new UserInfoDialog().show(this.activity);
        } else {
            ToastUtils.show(this.activity,ResourceUtils.getString(this.activity,"yyj_sdk_login_first"));
        }
    }

    public void setDebug(boolean isDebug) {
        // Sets only debugEnabled; verbose logging comes from the manifest value read in init.
        Logger.debugEnabled = isDebug;
    }

    //实名认证 判断是否已经实名认证
    public boolean isAuthentication() {

        // The real-name getters all look up data keyed by the current username.
        return AccountHelper.isRealNameVerified(activity, AccountHelper.getUserName(context));

    }

    //获取用户真实姓名
    public String getRealName() {
        return AccountHelper.getRealName(activity, AccountHelper.getUserName(context));

    }
    //获取用户身份证号码
    public String getIDCard() {
        return AccountHelper.getIdCard(activity, AccountHelper.getUserName(context));

    }
    //获取用户年龄
    public String getAge() {
        return AccountHelper.getAge(activity, AccountHelper.getUserName(context));

    }

}
