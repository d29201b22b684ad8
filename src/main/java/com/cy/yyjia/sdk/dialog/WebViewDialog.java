/*
 * Web page dialog anchored to the left of the screen. It loads a URL with the saved login token
 * synced as a cookie, exposes an SdkJs bridge named SDK to page scripts, and watches navigations
 * for a logout marker. url and title are also stored in the fragment arguments, so an instance
 * rebuilt through the empty constructor recovers them in onCreateView before initViews loads the
 * page. onResume makes the window fullscreen and sizes it, and the back icon and back key walk the
 * web history before closing the dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;

/**
 * webview 的dialog
 */
public class WebViewDialog extends DialogFragment {


    private Activity activity;
    private WebView webView;
    private String url;
    private TextView backGameView;

    private TextView titleView;
    private String title;
    private ImageView backIcon;
    private CenterShowHorizontalScrollView scrollView;

    /**
     * The Bundle copy is what onCreateView reads, so this constructor and a rebuilt instance
     * behave alike.
     */
    public WebViewDialog(Activity act,String url, String title) {
        this.activity = act;
        this.url = url;
        this.title = title;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
    }

    /**
     * Time of the last back-key event that was passed on unhandled; used to decide whether the
     * next one goes to handleBack.
     */
    private long lastBackTime = 0 ;

    public WebViewDialog() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
        View mRoot = inflater.inflate(ResourceUtils.getLayoutId(activity, getLayoutName()), null);
        initViews(mRoot);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示程序的标题栏
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener sees both the down and up events of a press. An event more than 500
                // ms after the recorded time is passed on and its time recorded; one within 500 ms
                // goes to handleBack and is consumed. Example: down at 1000 ms is recorded, up at
                // 1120 ms is 120 ms later, so handleBack runs.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if(System.currentTimeMillis()-lastBackTime>500){
                    lastBackTime = System.currentTimeMillis();
                    return false;
                }
                handleBack();
                return true;
            }
        });
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Between Honeycomb and KitKat, fullscreen and hidden navigation flags are set; from
        // KitKat on, immersive sticky is added so the bars hide again after a swipe reveals them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getDialog().setCancelable(true);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display display = activity.getWindowManager().getDefaultDisplay();
        //设置宽度
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // The window takes the full display height and 60% of its width at the left edge, e.g. a
        // 1920x1080 display gives a 1152x1080 window.
        lp.height = (int) (display.getHeight() * 1.0);
        lp.width = (int) (display.getWidth() * 0.6);
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.LEFT;
        getDialog().getWindow().setAttributes(lp);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews(View view) {
        titleView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_title"));
        webView = (WebView) view.findViewById(ResourceUtils.getIdId(activity, "web_view"));
        backGameView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_back_game"));
        backIcon =  view.findViewById(ResourceUtils.getIdId(activity,"iv_back"));
        scrollView =  view.findViewById(ResourceUtils.getIdId(activity,"scrollView"));
        SdkJs js = new SdkJs(activity);
        // Page scripts reach the SdkJs object under the name SDK.
        webView.addJavascriptInterface(js, "SDK");

        configureWebView();
        backGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrDismiss();
            }
        });
        loadPage();
    }


    /**
     * Bound to the looper of the thread that creates the dialog. On message 9001 it logs out,
     * notifies the change-password listener and closes the dialog.
     */
    protected Handler logoutHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what==9001){
                SdkCenter.getInstance().logout();
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                WebViewDialog.this.dismiss();
            }
        }
    };


    private void loadPage() {
        // The saved token is synced as a cookie for the page URL before loading, so the first
        // request carries it.
        String JSESSIONID = AccountHelper.getToken(activity);
        AppUtils.syncCookies(activity, url, JSESSIONID);
        webView.loadUrl(url);
        titleView.setText(title);
    }

    /**
     * 配置webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("----web view  url----:" + url);
                // Any navigation whose URL contains "op=logout" posts message 9001 to
                // logoutHandler, and the navigation still goes ahead through the super call.
                if (url.indexOf("op=logout")!=-1){
                    Message msg = logoutHandler.obtainMessage();
                    msg.what=9001;
                    logoutHandler.sendMessage(msg);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the shared LoadingDialog whenever a page finishes, whoever showed it.
                LoadingDialog.dismiss();
                super.onPageFinished(view, url);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
        });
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


    public void show(Activity activity) {
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state; the fragment tag is this object's toString().
        activity.getFragmentManager().beginTransaction().add(this, this.toString()).commitAllowingStateLoss();

    }

    public void dismissDialog() {
        // The getDialog() check keeps dismiss() from being called when there is no dialog.
        if (getDialog()!=null){
            dismiss();
        }
    }


    public void handleBack() {
        goBackOrDismiss();
    }

    private void goBackOrDismiss(){
        // Steps back through web history one page at a time and closes the dialog only when there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissDialog();
        }
    }

    private String getLayoutName() {
        return "yyj_sdk_activity_web_view";
    }
}
