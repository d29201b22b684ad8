/*
 * Static helpers shared by the SDK's screens: account, password and nickname checks, meta-data
 * channel lookup, WebView cookie setup, launching other apps, view screenshots, dp conversion and
 * clearing stored login state. Most of them rely on AccountHelper for stored player data and on
 * AppConfig for fallbacks: the base URL, the channel name and the screenshot folder. None of them
 * keep state of their own.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtils {

    /*****************帐号规则******************/
    //帐号: 6-16位字母、数字或下划线, 以字母开头
    public static boolean isValidAccount(String account) {
        // The first character is a letter, followed by 5 to 15 letters, digits or underscores, so
        // 6 to 16 in all. For example, "a12345" passes, while "1abcde" and "ab_c" fail. matches()
        // requires the whole string to fit the pattern.
        return account != null && account.matches("[a-zA-Z][a-zA-Z0-9_]{5,15}");
    }

    //密码: 6-16位字母、数字或符号, 不含空格
    public static boolean isValidPassword(String password) {
        // 0x21 to 0x7e is printable ASCII without the space, so "secret 1" fails and so do
        // non-ASCII letters. There must be 6 to 16 of these characters.
        return password != null && password.matches("[\\x21-\\x7e]{6,16}");
    }

    //小号昵称: 1-8个字符
    public static boolean isValidNickname(String nickname) {
        // Length is counted before trimming and in UTF-16 units. "   " fails; "ab" plus six spaces
        // (8 units) passes; a 9-unit name fails even if trimming would shorten it; an emoji counts
        // as 2.
        return nickname != null && nickname.trim().length() > 0 && nickname.length() <= 8;
    }

    //登录用户名: returns the error to show, empty when the name can be sent
    public static String checkUserName(Context context, String userName) {
        // A name of only spaces counts as empty, because trim leaves nothing. LoginTest checks
        // that such a name is refused with a toast before any request is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            return ResourceUtils.getString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    /*****************渠道与meta-data******************/
    public static int toInt(Object value) {
        try {
            // Trims first, so " 12 " gives 12. Null becomes "null", and that, like "abc" or a
            // value beyond int range such as "2147483648", gives 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getChannel(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData would come back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData keeps each value's own type; a number declared in the manifest comes back
            // as an Integer and is turned into text here.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e.toString());
        }
        // Reached when the key is missing or the package lookup failed.
        return AppConfig.channelName;
    }

    /*****************网页cookies******************/
    //cookies are stored as "name=value;&name=value;&"
    public static void setCookie(Context context, String url, String cookies) {
        // An empty url falls back to AppConfig.baseUrl, so the cookies are set for the base URL.
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.baseUrl;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(cookies)) {
            // Splitting "a=1;&b=2;&" gives "a=1;" and "b=2;", because split drops trailing empty
            // pieces. Empty pieces from "&&" are skipped below.
            for (String cookie : cookies.split("&")) {
                if (!TextUtils.isEmpty(cookie)) {
                    cookieManager.setCookie(url, cookie);
                }
            }
        }
        // flush writes the cookies to persistent storage now rather than later.
        cookieManager.flush();
    }

    //the login cookies and the page's session id
    public static void syncCookies(Context context, String url, String sessionId) {
        String cookies = AccountHelper.getCookie(context);
        if (!TextUtils.isEmpty(sessionId)) {
            // Appended in the same name=value;& form. For example, a session id abc adds
            // "JSESSIONID=abc;&" after the stored cookies.
            cookies = cookies + "JSESSIONID=" + sessionId + ";&";
        }
        setCookie(context, url, cookies);
    }

    /*****************其他应用******************/
    public static boolean isAppInstalled(Context context, String packageName) {
        // Flag 0 only asks whether the package exists; NameNotFoundException means it does not.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openThirdPartyApp(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the target start in its own task. startActivity throws
        // ActivityNotFoundException when no app handles the url.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /*****************截图******************/
    public static Bitmap captureView(View view) {
        // A view that has not been laid out has size 0, which createBitmap rejects, so the size is
        // at least 1×1; such a view gives a blank bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    //saved as a PNG under the external storage folder; returns the file, or null when it failed
    public static File saveScreenshot(Context context, Bitmap bitmap) {
        // The millisecond timestamp keeps file names apart, in the form yyj_sdk_<millis>.png.
        File file = new File(AppConfig.externalStoragePath, "yyj_sdk_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even when compress fails. Quality 100 is ignored
        // for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            Logger.logError(e.toString());
            return null;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds instead of truncating. For example, 33dp at density 1.5 is 49.5, plus
        // 0.5 gives 50; 48dp at 1.5 gives 72.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /*****************帐号状态******************/
    //删除本地保存的帐号
    public static void clearAccount(Context context) {
        // Resets the login flag, name, password and cookies together. The cookies become an empty
        // string, not null.
        AccountHelper.setLoggedIn(context, false);
        AccountHelper.clearUserName(context);
        AccountHelper.clearPassword(context);
        AccountHelper.saveCookies(context, "");
    }

    //登录失败: the stored password is not tried again
    public static void handleLoginFailure(Context context) {
        // Only the password is cleared; the name, the login flag and the cookies stay as they are.
        AccountHelper.clearPassword(context);
    }
}
