/*
 * Shows the configured notice page in a WebView inside a dialog. initViews binds the back and
 * close icons, passes the stored account cookie to AppUtils.setCookie, loads the notice URL from
 * the SdkCenter config, and then applies the WebSettings. The page can close the dialog by
 * navigating to a URL containing "ac=dismiss". URLs containing "mqqopensdkapi" are handed to an
 * external app through an implicit intent.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class NoticeDialog extends BaseDialog  {

	private ImageView ivBack;
	private ImageView ivDismiss;
	private WebView webView;

	@Override
	protected void initViews(View view) {
		ivBack = (ImageView) view.findViewById(ResourceUtils.getIdId(activity,
				"iv_back"));
		ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdId(
				activity, "iv_dismiss"));
		webView = (WebView) view.findViewById(ResourceUtils.getIdId(activity,
				"web_view"));

		// The back icon starts hidden. When tapped, it steps back through the WebView history and
		// closes the dialog only when no history is left.
		ivBack.setVisibility(View.GONE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					dismissDialog();
				}
			}
		});

		ivDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		loadNoticeUrl();

		initWebSettings();
	}

	private void initWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// getDir creates private app directories if needed. The app cache and the geolocation
		// database are kept in them.
		String appCachePath = activity.getDir("appcache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE)
				.getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
	}

	private void loadNoticeUrl() {
		String cookie = AccountHelper.getCookie(activity);
		AppUtils.setCookie(activity, "", cookie);
		webView.loadUrl(SdkCenter.getInstance().getConfigInfo().getNoticeUrl());
		WebChromeClient chromeClient = new WebChromeClient() {
		};
		webView.setWebChromeClient(chromeClient);
		WebViewClient client = new WebViewClient() {
			// 这个方法在webview开始加载的时候调用，传入的两个参数说明了哪个页面开始加载了
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.logDebug("FloatView WebView = " + url);
				url.indexOf(".apk");

				// 页面请求关闭弹窗
				if (url.contains("ac=dismiss")) {
					dismissDialog();
					return true;
				}

				// 交给外部应用（QQ）处理
				if (url.indexOf("mqqopensdkapi") != -1) {
					// The intent has only data and no action or component, so the system chooses
					// the handler from the URL.
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					try {
						activity.startActivity(intent);
						return true;
					} catch (Exception exception) {
						// If startActivity throws, for example because nothing can handle the URL,
						// false lets the WebView try to load it instead.
						return false;
					}

				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		webView.setWebViewClient(client);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected String getLayoutName() {
		return "yyj_sdk_dialog_notice";
	}

}
