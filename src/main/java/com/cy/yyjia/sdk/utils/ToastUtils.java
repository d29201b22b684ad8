/*
 * Shows short or long toasts; showErrorToast also logs the message before showing it as a long
 * toast. Each call needs a thread with a Looper, normally the main thread.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(Context context, String msg) {
        Logger.logError(msg);
        showLong(context, msg);
    }
}
