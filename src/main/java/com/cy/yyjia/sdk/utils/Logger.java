/*
 * Debug logging gated by static flags that start out false. Error and debug messages need
 * debugEnabled, while response dumps need both flags and use their own tag.
 */
package com.cy.yyjia.sdk.utils;

import android.util.Log;

public class Logger {
    public static String tag = "YYJ_SDK_LOG";
    public static String resTag = "_YYJ_SDK_RES_";
    public static boolean verboseEnabled;  // 响应数据打印
    public static boolean debugEnabled;

    public static void logError(String str) {
        if (debugEnabled) {
            Log.e(tag, str);
        }
    }

    public static void logDebug(String str) {
        if (debugEnabled) {
            Log.d(tag, str);
        }
    }

    public static void logResponse(String str) {
        if (debugEnabled && verboseEnabled) {
            Log.d(resTag, str);
        }
    }
}
