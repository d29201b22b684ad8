/*
 * Mutable static build settings: version, channel, API base address, SDK id, app key, package name
 * and external storage root.
 */
package com.cy.yyjia.sdk.config;

import android.os.Environment;

public class AppConfig {
    public static String version = "1.0";
    public static String channelName = "SAMPLE";
    /**
     * Must end with "/" because ApiUrls appends "api.php" directly.
     */
    public static String baseUrl = "https://api.example/";
    public static int sdkId = 123;
    public static String appKey = "123";
    public static String packageName = "cn.cy.sdk.game2";
    /**
     * Resolved once at class load, with a trailing slash added.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory() + "/";
}
