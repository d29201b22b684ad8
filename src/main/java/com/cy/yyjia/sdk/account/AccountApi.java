/*
 * Sends form-encoded POST requests for the platform's account, role and payment endpoints. Each
 * request starts from params(), which puts gameId, deviceId and sdkVersion first in a
 * LinkedHashMap; the endpoint-specific fields follow in insertion order. encode turns that map
 * into the body, and post runs request on a worker thread before handing the parsed reply to the
 * main looper. ApiCallback callers are wrapped into a PayCallback, so both callback types share
 * one path. requestPay only builds and returns a body and sends nothing.
 */
package com.cy.yyjia.sdk.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.config.AppConfig;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayCallback;
import com.cy.yyjia.sdk.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台接口: each request is posted on a worker thread and answered on the main thread. The reply
 * is {"code":0,"msg":"...","data":...}; a code other than 0 goes to onError with its message,
 * and the data part goes to onSuccess as a String.
 */
public class AccountApi {

    /**
     * Only this code counts as success; any other value from the server goes to onError.
     */
    public static final int CODE_OK = 0;
    /**
     * Used both when the request or JSON parsing throws and when the reply has no "code" field.
     */
    public static final int CODE_NETWORK_ERROR = -1;

    //初始化参数
    public static void requestInitParams(Context context, ApiCallback<String> callback) {
        // The init request carries only the common parameters.
        post(ApiUrls.versionUrl, params(context), callback);
    }

    public static void login(Context context, String userName, String password, String loginWay, String thirdUid,
                             String openId, String unionId, String name, String imgUrl, ApiCallback<String> callback) {
        // A null argument is still put in the map and encode sends it as an empty value, e.g.
        // "thirdUid=".
        Map<String, String> params = params(context);
        params.put("userName", userName);
        params.put("password", password);
        params.put("loginWay", loginWay);
        params.put("thirdUid", thirdUid);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("name", name);
        params.put("imgUrl", imgUrl);
        post(ApiUrls.loginUrl, params, callback);
    }

    //第三方登录: the same login request, with the third party's login way
    public static void thirdPartyLogin(Context context, String userName, String password, String loginWay, String thirdUid,
                                       String openId, String unionId, String name, String imgUrl, ApiCallback<String> callback) {
        // Sends exactly the same request as login; only the loginWay the caller passes tells the
        // two apart.
        login(context, userName, password, loginWay, thirdUid, openId, unionId, name, imgUrl, callback);
    }

    public static void register(Context context, String userName, String password, String email, String registerType,
                                String inviteCode, String smsCode, ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        params.put("userName", userName);
        params.put("password", password);
        params.put("email", email);
        params.put("registerType", registerType);
        params.put("inviteCode", inviteCode);
        // The SMS code goes out under the key "code", as it also does in resetPassword and
        // bindPhone.
        params.put("code", smsCode);
        post(ApiUrls.registerUrl, params, callback);
    }

    //type: reg 注册, lostPasswd 找回密码, code 绑定手机
    public static void sendSmsCode(Context context, String areaCode, String phone, String type, PayCallback<String> callback) {
        // The callback's static type is PayCallback, so this call binds directly to the
        // PayCallback overload of post without the ApiCallback wrapper.
        Map<String, String> params = params(context);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("type", type);
        post(ApiUrls.captchaUrl, params, callback);
    }

    public static void resetPassword(Context context, String areaCode, String phone, String password, String smsCode,
                                     ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", smsCode);
        post(ApiUrls.forgetUrl, params, callback);
    }

    public static void bindPhone(Context context, String token, String phone, String areaCode, String smsCode,
                                 String unbind, ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        // The fixed op selects the bind action on the shared user endpoint; unbind is passed
        // through as a string.
        params.put("op", "bindPhone");
        params.put("token", token);
        params.put("phone", phone);
        params.put("areaCode", areaCode);
        params.put("code", smsCode);
        params.put("unbind", unbind);
        post(ApiUrls.userUrl, params, callback);
    }

    //实名认证: the reply's data is the verified UserInfo
    public static void verifyRealName(Context context, String token, String realName, String idCard,
                                      ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        params.put("token", token);
        params.put("realName", realName);
        params.put("idCard", idCard);
        post(ApiUrls.idCardUrl, params, callback);
    }

    //子账号列表: op "list"; the reply's data is the array of SubsidiaryInfo
    public static void subsidiaryAccount(Context context, String op, String subsidiaryId, String token, String nickname,
                                         ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        params.put("op", op);
        params.put("subsidiaryId", subsidiaryId);
        params.put("token", token);
        params.put("nickname", nickname);
        post(ApiUrls.accountUrl, params, callback);
    }

    //mode: add 新增, edit 改名; the reply's data is the new array of SubsidiaryInfo
    public static void modifySubsidiary(Context context, String mode, String subsidiaryId, String token, String nickname,
                                        ApiCallback<String> callback) {
        // The mode becomes the "op" value, so list, add and edit all reach the same endpoint.
        subsidiaryAccount(context, mode, subsidiaryId, token, nickname, callback);
    }

    public static void uploadRoleInfo(Context context, String token, String type, String serverId, String serverName,
                                      String roleId, String roleName, PayCallback<String> callback) {
        Map<String, String> params = params(context);
        params.put("token", token);
        params.put("type", type);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        post(ApiUrls.roleUrl, params, callback);
    }

    //下单: the reply's data holds orderId and ext (the product type)
    public static void createOrder(Context context, String gameId, String uid, String time, String productId,
                                   String productName, String roleName, String price, String serverId, String serverName,
                                   String extra, String payType, ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        // Order creation and payment reporting share googlePayUrl; only this "action" value
        // ("create" here, "notify" below) separates them.
        params.put("action", "create");
        params.put("gameId", gameId);
        params.put("uid", uid);
        params.put("time", time);
        params.put("productId", productId);
        params.put("productName", productName);
        params.put("roleName", roleName);
        params.put("price", price);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("extra", extra);
        params.put("payType", payType);
        post(ApiUrls.googlePayUrl, params, callback);
    }

    //支付结果上报
    public static void reportPayResult(Context context, String orderId, String extra, String productId, String amount,
                                       String serverId, String serverName, String roleId, String roleName,
                                       ApiCallback<String> callback) {
        Map<String, String> params = params(context);
        params.put("action", "notify");
        params.put("orderId", orderId);
        params.put("extra", extra);
        params.put("productId", productId);
        params.put("amount", amount);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        post(ApiUrls.googlePayUrl, params, callback);
    }

    //网页支付: the body that SdkPayActivity posts to ApiUrls.payUrl
    public static String requestPay(Context context, String gameId, String channelId, String time, String server,
                                    String role, String goodsId, String goodsName, String money, String cpOrderId,
                                    String ext) {
        Map<String, String> params = params(context);
        params.put("gameId", gameId);
        params.put("channel", channelId);
        params.put("time", time);
        // The uid comes from local storage rather than from the caller, and is "" when none has
        // been saved.
        params.put("uid", AccountHelper.getUid(context));
        params.put("server", server);
        params.put("role", role);
        params.put("goodsId", goodsId);
        params.put("goodsName", goodsName);
        params.put("money", money);
        params.put("cpOrderId", cpOrderId);
        params.put("ext", ext);
        // Returns the encoded body without opening a connection.
        return encode(params);
    }

    /**
     * Builds a fresh map per call. gameId, deviceId and sdkVersion come first, and deviceId is
     * created and stored on first use by AccountHelper.getDeviceId.
     */
    private static Map<String, String> params(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("gameId", String.valueOf(SdkCenter.getInstance().getGameId()));
        params.put("deviceId", AccountHelper.getDeviceId(context));
        params.put("sdkVersion", AppConfig.version);
        return params;
    }

    /**
     * Joins entries as key=value pairs with '&' in map order, URL-encoding both sides as UTF-8.
     * Example: gameId "7" and name "a b" give "gameId=7&name=a+b".
     */
    private static String encode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every entry except the first, so the body has no
                // leading or trailing '&'.
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this wrap into an unchecked exception
            // only satisfies the checked signature.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /**
     * Adapts an ApiCallback to the PayCallback overload, passing success data and the error triple
     * through unchanged.
     */
    private static void post(final String url, Map<String, String> params, final ApiCallback<String> callback) {
        post(url, params, new PayCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                callback.onError(code, msg, e);
            }
        });
    }

    private static void post(final String url, Map<String, String> params, final PayCallback<String> callback) {
        // The body is encoded on the calling thread before the worker starts, so later changes to
        // the map do not reach the request.
        final String body = encode(params);
        // Results are posted to the main looper, so callbacks run on the main thread whichever
        // thread called post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                String data = null;
                Exception error = null;
                try {
                    String response = request(url, body);
                    Logger.logResponse(url + " -> " + response);
                    JSONObject json = new JSONObject(response);
                    // A reply without "code" becomes CODE_NETWORK_ERROR; a missing "msg" becomes
                    // "".
                    code = json.optInt("code", CODE_NETWORK_ERROR);
                    msg = json.optString("msg");
                    Object value = json.opt("data");
                    // An absent or JSON-null "data" becomes ""; objects and arrays become their
                    // JSON text. Example: {"code":0,"data":{"orderId":"9"}} gives
                    // onSuccess("{\"orderId\":\"9\"}").
                    data = value == null || value == JSONObject.NULL ? "" : value.toString();
                } catch (Exception e) {
                    code = CODE_NETWORK_ERROR;
                    msg = e.toString();
                    error = e;
                }
                // Final copies are needed because the anonymous Runnable below captures them.
                final int resultCode = code;
                final String resultMsg = msg;
                final String resultData = data;
                final Exception resultError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == CODE_OK) {
                            callback.onSuccess(resultData);
                        } else {
                            callback.onError(resultCode, resultMsg, resultError);
                        }
                    }
                });
            }
        }, "yyj-sdk-api");
        // As a daemon thread, a pending request does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect and the read each get up to 15 seconds before throwing; post then
            // reports the timeout as CODE_NETWORK_ERROR.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For status 400 and above, the error stream is read so the server's JSON error body
            // can still be parsed. If that stream is null, the read throws and post reports
            // CODE_NETWORK_ERROR.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            return bytes.toString("UTF-8");
        } finally {
            // Runs whether the exchange succeeded or threw.
            connection.disconnect();
        }
    }
}
