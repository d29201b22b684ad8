/*
 * Fills a BaseDialog subclass, using the layout named "yyj_sdk_dialog_debug", with a text block of
 * the current account's stored details and a close image that calls dismissDialog. getLayoutName
 * and initViews are overrides, and they read the inherited activity field.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class UserInfoDialog extends BaseDialog{

    private ImageView dismissButton;
    private TextView contentView;
    private int dialogWidth = 350;
    private int dialogHeight = 270;
    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_debug";
    }

    @Override
    protected void initViews(View view) {
        dismissButton = (ImageView) view.findViewById(ResourceUtils.getIdId(activity,"iv_dismiss"));
        contentView = (TextView) view.findViewById(ResourceUtils.getIdId(activity,"tv_content"));
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        // Each line pairs a label with a value read from AccountHelper for the activity. The
        // per-user fields (real name, ID number, age, verification and phone binding) are each
        // looked up with the username, which is fetched again for every call.
        String content = "用户名："+ AccountHelper.getUserName(activity)
                +"\n登录状态："+ AccountHelper.isLoggedIn(activity)
                +"\nAUTH："+AccountHelper.getToken(activity)
                +"\nUID："+ AccountHelper.getUid(activity)
                +"\n真实姓名："+AccountHelper.getRealName(activity, AccountHelper.getUserName(activity))+"\n"
                +"身份证号："+AccountHelper.getIdCard(activity, AccountHelper.getUserName(activity))+"\n"
                +"年龄："+ AccountHelper.getAge(activity, AccountHelper.getUserName(activity))+"\n"
                +"是否实名："+ AccountHelper.isRealNameVerified(activity, AccountHelper.getUserName(activity))+"\n"
                +"是否绑定手机号："+ AccountHelper.isPhoneBound(activity, AccountHelper.getUserName(activity))+"\n";
        contentView.setText(content);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
