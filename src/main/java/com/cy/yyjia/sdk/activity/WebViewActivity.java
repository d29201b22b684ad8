/*
 * Shows a titled web page whose address and title come from the "title" and "url" intent extras.
 * Before loading, it syncs cookies for that URL with the device id, and it exposes the SdkJs
 * bridge as SDK. Each navigation is checked for "op=logout". On a match, a message goes to the
 * handler, which logs out through SdkCenter, reports success to the change-password listener and
 * closes the activity. Back steps through page history before finishing, while the back-to-game
 * label closes at once.
 */
package com.cy.yyjia.sdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;

public class WebViewActivity extends BaseActivity {

    private TextView titleView,backGameView;
    private WebView webView;
    private CenterShowHorizontalScrollView scrollView;
    private ImageView backButton;
    /**
     * Both stay null if the intent lacks the extras.
     */
    private String title, url;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so logout
     * runs on the UI thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 9001 is the only code handled; shouldOverrideUrlLoading sends it.
            if (msg.what == 9001) {
                SdkCenter.getInstance().logout();
                // The change-password listener must be registered, as it is called without a null
                // check.
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                finish();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews and loadPage, which pass activity to every helper.
        activity = this;
        setContentView(ResourceUtils.getLayoutId(this, "yyj_sdk_activity_web_view"));
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }
        initViews();
        loadPage();
    }

    private void loadPage() {
        String deviceId = AccountHelper.getDeviceId(activity);
        // Synced before loadUrl so the first request already sees the cookies.
        AppUtils.syncCookies(activity, url, deviceId);
        webView.loadUrl(url);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(ResourceUtils.getIdId(activity, "tv_title"));
        webView = (WebView) findViewById(ResourceUtils.getIdId(activity, "web_view"));
        backGameView= (TextView) findViewById(ResourceUtils.getIdId(activity, "tv_back_game"));
        backButton = (ImageView) findViewById(ResourceUtils.getIdId(activity, "iv_back"));
        scrollView = (CenterShowHorizontalScrollView) findViewById(ResourceUtils.getIdId(activity, "scrollView"));
        SdkJs sdkJs = new SdkJs(activity);
        // Registered before loadPage runs, so the first page can already call SDK.
        webView.addJavascriptInterface(sdkJs, "SDK");
        configureWebView();
        backGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goBackOrFinish();
            }
        });
    }

    private void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("----web view  url----:" + url);
                // Plain substring search, so the text can appear anywhere; both
                // ".../user?op=logout" and "...&op=logout&x=1" give an index of 0 or more and
                // trigger logout.
                int index = url.indexOf("op=logout");
                if (index != -1) {
                    // Logout is queued rather than run here, so it happens after this callback
                    // returns.
                    Message msg = handler.obtainMessage();
                    msg.what = 9001;
                    handler.sendMessage(msg);
                }
                // The result never depends on the logout match, so the logout URL still loads
                // normally.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, closing any LoadingDialog shown before the
                // navigation.
                LoadingDialog.dismiss();
                super.onPageFinished(view, url);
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
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
        }
        return false;
    }

    /**
     * Shared by the back icon and the hardware back key, so both behave the same.
     */
    private void goBackOrFinish(){
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
