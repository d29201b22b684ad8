/*
 * Bridges a web payment page to native code: the page calls payCompletion with a result string,
 * which is shown as a toast before the dialog passed in at construction is closed.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class PayJs {

    private Activity activity;
    private BaseDialog payDialog;

    public PayJs(Activity activity, BaseDialog dialog){
        this.activity = activity;
        this.payDialog = dialog;
    }

    @JavascriptInterface
    public void payCompletion(final String result){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理支付结果
                if("success".equals(result)){
                    ToastUtils.show(activity,
                            ResourceUtils.getString(activity, "yyj_sdk_pay_success"));
                }else if(!TextUtils.isEmpty(result)){
                    ToastUtils.show(activity, result);
                }
                payDialog.dismissDialog();
            }
        });
    }
}
