/*
 * Exposes methods to JavaScript in an SDK web page. payCompletion reports a payment outcome to the
 * SDK's pay listener and closes the hosting activity. Two other helpers fire view intents for
 * custom URI schemes and report whether an app handled them.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class SdkJs {
    private Activity activity;

    public SdkJs(Activity activity){
        this.activity = activity;
    }


    @JavascriptInterface
    public void payCompletion(final String status, final String data, final String   message){
        // Logged at error level, but only emitted when Logger.debugEnabled is set.
        Logger.logError("---status----:"+status);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理支付结果
                if("success".equals(status)){
                    ToastUtils.show(activity,ResourceUtils.getString(activity, "yyj_sdk_pay_success"));
                    SdkCenter.getInstance().getPayListener().onSuccess(status,data);
                }else if(!TextUtils.isEmpty(status)){
                    ToastUtils.show(activity,message);
                    SdkCenter.getInstance().getPayListener().onError();
                }
                if(activity!=null){
                    activity.finish();
                }

            }
        });
    }

    @JavascriptInterface
    public boolean openQQChart(final String qq){
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @JavascriptInterface
    public boolean joinQQGroup(final String group_key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + group_key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
