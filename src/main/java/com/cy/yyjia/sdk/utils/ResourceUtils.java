/*
 * Looks up resource ids by name at runtime with Resources.getIdentifier in the app's own package,
 * so resources can be found from a string key such as "yyj_sdk_gift".
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class ResourceUtils {
    // 获取配置文件中的资源id
    public static int getResourceId(Activity context, String resName, String resKey) {
        Application application = context.getApplication();
        Context activity = application.getApplicationContext();
        String packageName = activity.getPackageName();
        return activity.getResources().getIdentifier(resKey, resName, packageName);
    }

    /**
     * Like the other id getters, returns 0 for an unknown name instead of throwing.
     */
    public static int getIdId(Context context, String resKey) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resKey, "id", packageName);
    }

    public static int getLayoutId(Context context, String resKey) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resKey, "layout", packageName);
    }

    public static int getDrawableId(Context context, String resKey) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resKey, "drawable", packageName);
    }

    public  static int getColorId(Context context, String resKey){
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resKey, "color", packageName);

    }


    /**
     * An unknown key gives id 0, which makes getString throw Resources.NotFoundException.
     */
    public static String getString(Context context,String serKey) {
        String packageName = context.getPackageName();
        int srcId = context.getResources().getIdentifier(serKey, "string", packageName);
        String string = context.getResources().getString(srcId);
        return string;
    }

    public static int getStyleId(Context context, String resKey) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resKey, "style", packageName);
    }
}
