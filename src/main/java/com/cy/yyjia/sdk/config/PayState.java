/*
 * Mutable static payment state; SdkPayActivity sends gameId with its pay request.
 */
package com.cy.yyjia.sdk.config;

public class PayState {
    public static int payFlag = 0;
    public static int payType = 0;
    public static String channel = "0";
    public static int gameId = 0;
}
