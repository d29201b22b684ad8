/*
 * Robolectric tests for the SDK's web page, role upload, Google Play and direct payment, real-name
 * dialog, JavaScript bridges and pay page. Each test first starts a game or logs a player in, then
 * acts through the SDK, a view or a bridge. It then checks what the SDK shows or reports and what
 * the server recorded, waiting with waitFor or later because requests and callbacks finish after
 * the call returns. Server records are matched by an id unique to the test, such as a
 * System.nanoTime() suffix or a fixed order id, so records left by other tests don't satisfy a
 * check.
 */
package com.cy.yyjia.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.dialog.SubsidiaryTipDialog;
import com.cy.yyjia.sdk.js.PayJs;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebAndPayTest extends SdkTestBase {

    /**
     * Polls until some recorded pay result carries this orderId, then returns the first such
     * record, so callers can read its fields directly.
     */
    private Map<String, String> payResult(String orderId) {
        waitFor(() -> server.payResults.stream().anyMatch(r -> orderId.equals(r.get("orderId"))));
        return server.payResults.stream().filter(r -> orderId.equals(r.get("orderId"))).findFirst().get();
    }

    @Test
    public void webPageShowsTitleCookiesAndLogsOutOnItsLink() {
        loggedInPlayer();
        String url = server.baseUrl() + "page/center";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "个人中心").putExtra("url", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceUtils.getIdId(page, "web_view"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccess());
        assertEquals("个人中心", ((TextView) page.findViewById(ResourceUtils.getIdId(page, "tv_title"))).getText().toString());
        // The SDK must hand the session to the page as the yyj_auth cookie on the page's own URL,
        // the same cookie name the login reply uses.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("yyj_auth=" + sdk.getSessionId()));

        // Simulates the page following its logout link; the client has to intercept it, fire both
        // the logout and passwordChanged callbacks and finish the activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "api.php?ac=user&op=logout");
        later(10);
        assertTrue(events.contains("logout"));
        assertTrue(events.contains("passwordChanged"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void roleReachesTheServer() {
        loggedInPlayer();
        // The nanoTime suffix keeps the role id unique, so a role uploaded by another test cannot
        // end the wait.
        String roleId = "role" + System.nanoTime();
        sdk.uploadRole("s1", "一区", roleId, "勇者");
        waitFor(() -> server.roles.stream().anyMatch(r -> roleId.equals(r.get("roleId"))));
    }

    @Test
    public void payCreatesAnOrderThenReportsTheUnpaidPurchase() {
        loggedInPlayer();
        String productId = "gem" + System.nanoTime();
        sdk.pay(productId, "60钻石", "role1", "勇者", "6.00", "s1", "一区", "cp");
        waitFor(() -> server.orders.stream().anyMatch(o -> productId.equals(o.get("productId"))));
        // The order is found by the unique productId because its orderId is assigned by the server
        // and is not known until now.
        Map<String, String> order = server.orders.stream().filter(o -> productId.equals(o.get("productId"))).findFirst().get();
        assertEquals(sdk.getUid(), order.get("uid"));
        Map<String, String> result = payResult(order.get("orderId"));
        // BillingHelper reports the product it looked up in this place, and the billing response after it
        assertEquals(productId, result.get("amount"));
        // Purchases are unpaid by default, so the billing stub answers the flow with USER_CANCELED
        // (1) and no purchases, and that code is what gets reported.
        assertEquals(String.valueOf(BillingClient.BillingResponseCode.USER_CANCELED), result.get("serverId"));
    }

    @Test
    public void paidPurchaseIsReportedWithItsToken() {
        loggedInPlayer();
        // The paid flag is static on the stub, so it is reset in finally; otherwise every later
        // test would also get paid purchases.
        BillingClient.setPurchasesPaidForTest(true);
        try {
            sdk.googlePay(game, "gem60", "inapp", "order-paid");
            Map<String, String> result = payResult("order-paid");
            // extra must hold the purchase's package name, which the stub takes from the app's
            // context.
            assertEquals(app.getPackageName(), result.get("extra"));
            assertFalse(result.get("productId").isEmpty());
            // A paid flow answers OK (0), unlike the USER_CANCELED code the unpaid test expects.
            assertEquals(String.valueOf(BillingClient.BillingResponseCode.OK), result.get("serverId"));
        } finally {
            BillingClient.setPurchasesPaidForTest(false);
        }
    }

    @Test
    public void resultPayReportsToTheServer() {
        loggedInPlayer();
        // resultPay reports straight to the server with no billing flow, so the given order id can
        // be waited for directly.
        sdk.resultPay("order-direct", "", "gem60", "6.00", "s1", "一区", "role1", "勇者");
        assertEquals("gem60", payResult("order-direct").get("productId"));
    }

    @Test
    public void realNameIsVerifiedByTheServer() {
        startGame();
        // Before any login the SDK refuses with a toast.
        sdk.realNameAuthentication();
        assertEquals("请先登录", toast());

        loggedInPlayer();
        sdk.realNameAuthentication();
        Fragment realName = dialog(game, "RealNameDialog");
        // Submits are repeated to walk the dialog's checks in order: first the empty name, then
        // the empty ID number.
        click(realName, "btn_submit");
        assertEquals("请输入真实姓名", toast());
        type(realName, "et_user_name", "张三");
        click(realName, "btn_submit");
        assertEquals("请输入身份证号", toast());
        type(realName, "et_id_num", "1101011990");
        click(realName, "btn_submit");
        // The ten-digit number is refused asynchronously, so the toast is polled, and the player
        // must stay unverified.
        waitFor(() -> "身份证号格式错误".equals(toast()));
        assertFalse(sdk.isAuthentication());

        // Eighteen digits whose characters 7 to 14 read 20000101, a valid birthday, so
        // verification succeeds.
        type(realName, "et_id_num", "110101200001011234");
        click(realName, "btn_submit");
        waitFor(() -> sdk.isAuthentication());
        assertEquals("张三", sdk.getRealName());
        assertEquals("110101200001011234", sdk.getIDCard());
        // The age comes from that birthday and today's date, so the expected value is computed the
        // same way instead of being fixed.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears()), sdk.getAge());
    }

    @Test
    public void pageScriptReachesThePayListenerAndQq() {
        startGame();
        WebView web = new WebView(game);
        sdk.addJavaScript(web);
        // addJavaScript must have registered an SdkJs bridge under the name SDK; calls below go
        // straight to it.
        SdkJs js = (SdkJs) shadowOf(web).getJavascriptInterface("SDK");
        // A success with an order id reaches the pay listener as pay:order1; a failure below
        // reports payError and shows its message as the toast.
        js.payCompletion("success", "order1", "");
        later(10);
        assertTrue(events.contains("pay:order1"));
        assertEquals("支付成功", toast());
        js.payCompletion("fail", "", "余额不足");
        later(10);
        assertTrue(events.contains("payError"));
        assertEquals("余额不足", toast());

        // The bridge must start a mqqwpa chat intent for the given number and report true.
        assertTrue(js.openQQChart("12345"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(js.joinQQGroup("key"));
    }

    @Test
    public void payPagePostsTheOrderAndHandsWalletLinksOn() {
        startGame();
        PayInfo info = GsonUtils.fromJson("{\"server\":\"s1\",\"role\":\"勇者\",\"goodsId\":\"gem60\",\"goodsName\":\"60钻石\","
                + "\"money\":\"6.00\",\"cpOrderId\":\"cp1\",\"ext\":\"x\"}", PayInfo.class);
        Intent intent = new Intent(app, SdkPayActivity.class).putExtra("PAY_INFO", info);
        SdkPayActivity pay = Robolectric.buildActivity(SdkPayActivity.class, intent).setup().get();
        WebView web = pay.findViewById(ResourceUtils.getIdId(pay, "web_view"));
        assertFalse(web.getSettings().getAllowFileAccess());

        // Installing a package named com.tencent.mm makes WeChat appear present, so the weixin:
        // link is taken over and started as an intent, while the alipays: link gets false.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?order=cp1"));
        assertEquals("weixin://wap/pay?order=cp1", shadowOf(pay).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));

        // Back on the pay page counts as a cancel: the listener gets payCancel and the activity
        // finishes.
        pay.findViewById(ResourceUtils.getIdId(pay, "iv_back")).performClick();
        assertTrue(events.contains("payCancel"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payScriptShowsTheResultAndClosesItsDialog() {
        startGame();
        SubsidiaryTipDialog dialog = new SubsidiaryTipDialog();
        // later gives the dialog time to be added before the script reports, so the check below
        // really tests that it was closed.
        dialog.show(game);
        later(10);
        // A success from the pay script must toast and dismiss the dialog it was given.
        new PayJs(game, dialog).payCompletion("success");
        later(10);
        assertEquals("支付成功", toast());
        assertFalse(dialog.isAdded());
    }
}
