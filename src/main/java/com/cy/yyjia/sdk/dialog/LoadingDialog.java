/*
 * Shows one shared, non-cancelable loading dialog with a rotating image, kept in static fields.
 * show stores the activity, builds a new dialog and shows it. dismiss closes that dialog if there
 * is one and clears both fields, so the next show starts from scratch.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoadingDialog {
    private static Dialog loadingDialog;
    private static Activity activity;

    /**
     * Each call replaces the static reference with a new dialog, so dismiss only reaches the most
     * recently shown one.
     */
    public static void show(Activity activity) {
        LoadingDialog.activity = activity;
        createDialog();
        loadingDialog.show();
    }

    public static void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Both fields are cleared even when no dialog existed, so calling dismiss twice is
        // harmless.
        loadingDialog = null;
        activity = null;
    }

    @SuppressLint("ResourceType")
    private static void createDialog() {
        loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"yyj_sdk_dialog_loading_style"));// 创建自定义样式dialog
        View view = View.inflate(activity, ResourceUtils.getLayoutId(activity,"yyj_sdk_dialog_loading"), null); // 得到加载view
        loadingDialog.setCancelable(false); // 是否可以按“返回键”消失
        loadingDialog.setContentView(view); // 设置布局
        ImageView progressImage = (ImageView)view.findViewById(ResourceUtils.getIdId(activity,"iv_loading"));
        TextView loadingText = (TextView) view.findViewById(ResourceUtils.getIdId(activity,"tv_loading_hint"));
        // The hint text is hidden, so the loading view shows only the spinning image.
        loadingText.setVisibility(View.GONE);
       // The animation starts while the view is being built, before show makes the dialog visible.
       Animation rotateAnimation = AnimationUtils.loadAnimation(activity,   ResourceUtils.getResourceId(activity, "anim","yyj_sdk_loading_rotate"));
       progressImage.startAnimation(rotateAnimation);


    }
}
