/*
 * Shows the current user's sub-accounts and lets the user add one, open a help tip or switch
 * account. initViews builds one ModifySubsidiaryDialog, shared by both add controls and reporting
 * back to this class, then loads the "list" from the server using the stored token. The adapter
 * also gets this dialog as its AccountActionListener. updateAccounts changes the loaded list in
 * place, so it needs accounts and accountAdapter set by a finished load; showTips opens follow-up
 * dialogs from login switches and then closes this one.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.adapter.SubsidiaryAccountAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.listener.AccountActionListener;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 子账号列表
 */
public class SubsidiaryAccountDialog extends BaseDialog implements AccountActionListener {

    private ImageView closeButton;
    private TextView switchAccountView;
    private ImageView explainView;
    private TextView addAccountView;
    private ImageView addView;
    private ListView accountList;

    private SubsidiaryAccountAdapter accountAdapter;
    private List<SubsidiaryInfo> accounts;
    /**
     * The add-account dialog; it reports changes back through this class as AccountActionListener.
     */
    private ModifySubsidiaryDialog addAccountDialog;

    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_subsidiary_account";
    }

    @Override
    protected void initViews(View view) {
        closeButton = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_dismiss"));
        switchAccountView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_switch_account"));
        explainView = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_explain"));
        addAccountView = (TextView) view.findViewById(ResourceUtils.getIdId(activity, "tv_add_account"));
        addView = (ImageView) view.findViewById(ResourceUtils.getIdId(activity, "iv_add"));
        accountList = (ListView) view.findViewById(ResourceUtils.getIdId(activity, "listView"));

        // Created once, so the add text and the add icon open the same instance.
        addAccountDialog = new ModifySubsidiaryDialog();
        addAccountDialog.setSubsidiaryCallback(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        switchAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account logs out; logout reopens the login screen with no active session.
                dismissDialog();
                SdkCenter.getInstance().logout();
            }
        });

        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SubsidiaryTipDialog().show(activity);
            }
        });

        addAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccountDialog.show(activity);
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccountDialog.show(activity);
            }
        });
        loadAccounts();
    }

    private void loadAccounts() {
        LoadingDialog.show(activity);
        AccountApi.subsidiaryAccount(activity, "list", "", AccountHelper.getToken(activity), "", new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String json) {
                LoadingDialog.dismiss();
                // Replaces the whole list and adapter on every load; on error the list starts empty.
                accounts = GsonUtils.fromJsonList(json, SubsidiaryInfo.class);
                // Passing this dialog as listener lets row actions reach updateAccounts and
                // showTips.
                accountAdapter = new SubsidiaryAccountAdapter(activity, accounts, SubsidiaryAccountDialog.this);
                accountList.setAdapter(accountAdapter);
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.dismiss();
                // Feeding "[]" gives an empty list and a fresh adapter, so updateAccounts still
                // finds non-null objects after a failed load.
                handleSuccess("[]");
            }
        });
    }

    @Override
    public void updateAccounts(List<SubsidiaryInfo> childAccounts) {
        // Refills the same list object the adapter holds, then notifies it. If childAccounts were
        // that same list, clear() would empty it before addAll and leave no rows.
        accounts.clear();
        accounts.addAll(childAccounts);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTips() {
        // Each check is independent, so several dialogs can open at once. Bind-phone shows unless
        // the phone is bound or the switch is exactly "no"; the comparison is case-sensitive.
        if (!AccountHelper.isPhoneBound(activity, AccountHelper.getUserName(activity)) && !SdkCenter.getInstance().getLoginInfo().getBindPhoneSwitch().equals("no")) {
            new BindPhoneDialog().show(activity);
        }

        if (!AccountHelper.isRealNameVerified(activity, AccountHelper.getUserName(activity)) && !SdkCenter.getInstance().getLoginInfo().getRealNameSwitch().equals("no")) {
            new RealNameDialog().show(activity);
        }

        // The notice needs a non-null switch equal to "yes" and non-empty content.
        if (SdkCenter.getInstance().getLoginInfo().getNoticeSwitch() != null && !TextUtils.isEmpty(SdkCenter.getInstance().getLoginInfo().getNoticeContent()) && SdkCenter.getInstance().getLoginInfo().getNoticeSwitch().equals("yes")) {
            new NoticeDialog().show(activity);
        }
        // This dialog closes last, after any follow-up dialogs have been opened.
        dismissDialog();
    }
}
