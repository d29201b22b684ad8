/*
 * Runs a payment page inside a WebView. On creation it reads the PayInfo extra and builds a POST
 * body through AccountApi.requestPay. It then syncs cookies for payUrl with the device id and
 * posts the body there, all before the user can interact. Navigations to the weixin pay scheme or
 * to alipay schemes are handed to the external app. Both the back icon and a hardware back press
 * with no page history report cancel to the SdkCenter pay listener and close the activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.config.PayState;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class SdkPayActivity extends BaseActivity {

    /**
     * Always the same object as this; kept as a Context for helpers and the anonymous listeners
     * below.
     */
    private Activity payActivity;
    private WebView webView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payActivity = this;
        setContentView(ResourceUtils.getLayoutId(this, "yyj_sdk_activity_pay"));
        initViews();
        // Must follow initViews, because postPayRequest uses webView, which is only assigned
        // there.
        postPayRequest();
    }

    private void postPayRequest() {
        // The launching intent must carry a PayInfo under "PAY_INFO"; without it payInfo is null
        // and the getter calls below throw.
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        // Game id and timestamp are sent as strings. For example, gameId 0 becomes "0", and
        // 1700000000123 ms divided by 1000 gives "1700000000", the time in whole seconds.
        String postData = AccountApi.requestPay(payActivity, ""+ PayState.gameId, AccountHelper.getChannelId(payActivity),
                System.currentTimeMillis() / 1000 + "", payInfo.getServer(), payInfo.getRole(), payInfo.getGoodsId(),
                payInfo.getGoodsName(), payInfo.getMoney(), payInfo.getCpOrderId(), payInfo.getExt());
        // Done before the post, so any cookies it sets for payUrl apply to this request.
        AppUtils.syncCookies(payActivity, ApiUrls.payUrl, AccountHelper.getDeviceId(payActivity));
        // postUrl sends the bytes as the POST body; getBytes() encodes with the platform default
        // charset.
        webView.postUrl(ApiUrls.payUrl, postData.getBytes());
    }

    private void initViews() {
        webView = (WebView) findViewById(ResourceUtils.getIdId(payActivity, "web_view"));
        backButton = (ImageView) findViewById(ResourceUtils.getIdId(payActivity, "iv_back"));
        configureWebView();
        SdkJs sdkJs = new SdkJs(payActivity);
        // Page scripts reach the SdkJs methods through the global name SDK.
        webView.addJavascriptInterface(sdkJs, "SDK");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay listener must be registered, since it is called here without a null
                // check.
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.logDebug("---web url-------"+url);
                // A weixin pay link is always consumed (true), so the WebView never tries to load
                // the custom scheme; if the app is missing, nothing happens.
                if (url.startsWith("weixin://wap/pay?")){
                    if(AppUtils.isAppInstalled(payActivity,"com.tencent.mm")) {
                        AppUtils.openThirdPartyApp(payActivity,url);
                    }
                    return true;
                }
                // Alipay links are only handed over when the Alipay app is installed
                if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && AppUtils.isAppInstalled(payActivity,"com.eg.android.AlipayGphone")) {
                    AppUtils.openThirdPartyApp(payActivity,url);
                    return true;
                }
                // Every other URL, including alipay links when that app is absent, gets default
                // handling, which lets the WebView load it itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript must be on for the page and for the SDK bridge added in initViews.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical size cap on the application cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates these folders if needed under the app's private data directory.
        settings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only on the first page does it cancel the payment
        // and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        }
        return false;
    }
}
