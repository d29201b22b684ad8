/*
 * Keeps account state in two private SharedPreferences files. One holds the current session and
 * the per-user flags; the other holds the ordered list of remembered accounts. Missing strings
 * read as "", and each boolean has its own default. Per-user values use a key prefix with the user
 * string appended, and the device id is created on first read. The account list is stored as
 * indexed name/password pairs, and every change rewrites the whole list from index 0.
 */
package com.cy.yyjia.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cy.yyjia.sdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 本地帐号存储. Per-user values are keyed by the user that the caller passes.
 */
public class AccountHelper {

    private static final String PREFS = "yyj_sdk_account";
    /**
     * A separate file, so the clear() in writeAccountRecords erases only the account list.
     */
    private static final String RECORDS = "yyj_sdk_account_records";

    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_UID = "uid";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_COOKIES = "cookies";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_TOURIST = "tourist";
    private static final String KEY_OPERATED = "operated";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * These prefixes get the user appended, e.g. "phone_bound_" + "alice" is "phone_bound_alice".
     * A null user gives the suffix "null" through string concatenation.
     */
    private static final String KEY_PHONE_BOUND = "phone_bound_";
    private static final String KEY_REAL_NAME_VERIFIED = "real_name_verified_";
    private static final String KEY_REAL_NAME = "real_name_";
    private static final String KEY_ID_CARD = "id_card_";
    private static final String KEY_AGE = "age_";
    /**
     * Record keys are this prefix plus the index, e.g. "username_0" paired with "password_0".
     */
    private static final String RECORD_NAME = "username_";
    private static final String RECORD_PASSWORD = "password_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A key that was never set reads as "".
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /*****************用户名******************/
    public static void saveUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    public static void clearUserName(Context context) {
        // Stores "" rather than removing the key; getUserName returns "" in both cases.
        saveUserName(context, "");
    }

    /*****************密码******************/
    public static void savePassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD);
    }

    public static void clearPassword(Context context) {
        savePassword(context, "");
    }

    /*****************用户id******************/
    public static void saveUid(Context context, String uid) {
        putString(context, KEY_UID, uid);
    }

    public static String getUid(Context context) {
        return getString(context, KEY_UID);
    }

    /*****************登录凭证******************/
    public static void saveToken(Context context, String token) {
        putString(context, KEY_AUTH, token);
    }

    public static String getToken(Context context) {
        return getString(context, KEY_AUTH);
    }

    public static void saveCookies(Context context, String cookies) {
        putString(context, KEY_COOKIES, cookies);
    }

    public static String getCookie(Context context) {
        return getString(context, KEY_COOKIES);
    }

    /*****************登录状态******************/
    public static void setLoggedIn(Context context, boolean login) {
        putBoolean(context, KEY_LOGIN, login);
    }

    public static boolean isLoggedIn(Context context) {
        return getBoolean(context, KEY_LOGIN, false);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        putBoolean(context, KEY_AUTO_LOGIN, autoLogin);
    }

    public static boolean isAutoLogin(Context context) {
        // Defaults to true, so auto login is on until it is explicitly turned off.
        return getBoolean(context, KEY_AUTO_LOGIN, true);
    }

    public static void setTourist(Context context, boolean tourist) {
        putBoolean(context, KEY_TOURIST, tourist);
    }

    public static boolean isTourist(Context context) {
        return getBoolean(context, KEY_TOURIST, false);
    }

    public static void setOperated(Context context, boolean operated) {
        // No getter for this flag is declared here.
        putBoolean(context, KEY_OPERATED, operated);
    }

    /*****************手机绑定(按用户)******************/
    public static void setPhoneBound(Context context, boolean bound, String user) {
        putBoolean(context, KEY_PHONE_BOUND + user, bound);
    }

    public static boolean isPhoneBound(Context context, String user) {
        return getBoolean(context, KEY_PHONE_BOUND + user, false);
    }

    /*****************实名认证(按用户)******************/
    public static void setRealNameVerified(Context context, boolean verified, String user) {
        putBoolean(context, KEY_REAL_NAME_VERIFIED + user, verified);
    }

    public static boolean isRealNameVerified(Context context, String user) {
        return getBoolean(context, KEY_REAL_NAME_VERIFIED + user, false);
    }

    public static void saveRealName(Context context, String realName, String user) {
        putString(context, KEY_REAL_NAME + user, realName);
    }

    public static String getRealName(Context context, String user) {
        return getString(context, KEY_REAL_NAME + user);
    }

    public static void saveIdCard(Context context, String idCard, String user) {
        putString(context, KEY_ID_CARD + user, idCard);
    }

    public static String getIdCard(Context context, String user) {
        return getString(context, KEY_ID_CARD + user);
    }

    public static void saveAge(Context context, String age, String user) {
        putString(context, KEY_AGE + user, age);
    }

    public static String getAge(Context context, String user) {
        return getString(context, KEY_AGE + user);
    }

    /*****************设备与渠道******************/
    public static String getDeviceId(Context context) {
        // The first call stores a random UUID, and later calls return that same value until the
        // preferences are cleared.
        String deviceId = getString(context, KEY_DEVICE_ID);
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            putString(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getChannelId(Context context) {
        return AppUtils.getChannel(context, "CHANNEL");
    }

    /*****************登录记录: username_N and password_N, N from 0 in list order******************/
    public static LinkedHashMap<String, String> getAccountRecords(Context context) {
        SharedPreferences records = context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Reads indices 0, 1, 2, … and stops at the first missing "username_N". If a name repeats,
        // the later password wins but the name keeps its first position.
        for (int i = 0; records.contains(RECORD_NAME + i); i++) {
            map.put(records.getString(RECORD_NAME + i, ""), records.getString(RECORD_PASSWORD + i, ""));
        }
        return map;
    }

    private static void writeAccountRecords(Context context, List<Map.Entry<String, String>> entries) {
        // Clears first and writes from index 0, so indices stay contiguous. All changes go out in
        // the single apply call.
        SharedPreferences.Editor editor = context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE).edit().clear();
        for (int i = 0; i < entries.size(); i++) {
            editor.putString(RECORD_NAME + i, entries.get(i).getKey());
            editor.putString(RECORD_PASSWORD + i, entries.get(i).getValue());
        }
        editor.apply();
    }

    public static void saveAccountRecord(Context context, String userName, String password) {
        LinkedHashMap<String, String> map = getAccountRecords(context);
        // An existing name keeps its place and gets the new password; a new name is appended.
        // Example: records [a, b] plus b then c give [a, b(new), c].
        map.put(userName, password);
        writeAccountRecords(context, new ArrayList<>(map.entrySet()));
    }

    //key is "username_" + the record's index; the records after it move up one place
    public static void removeAccountRecord(Context context, String key) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(getAccountRecords(context).entrySet());
        // Example: "username_2" gives 2. A suffix that is not an integer throws
        // NumberFormatException.
        int index = Integer.parseInt(key.substring(RECORD_NAME.length()));
        // An index at or beyond the list size leaves the records unchanged.
        if (index < entries.size()) {
            // Example: removing "username_1" from [a, b, c] stores [a, c] under indices 0 and 1.
            entries.remove(index);
            writeAccountRecords(context, entries);
        }
    }

    public static void clearAccountRecords(Context context) {
        // Writing an empty list empties the records file.
        writeAccountRecords(context, new ArrayList<Map.Entry<String, String>>());
    }
}
