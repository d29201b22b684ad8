/*
 * Lists SubsidiaryInfo accounts, each with a modify action and a go action. Rows whose isDelete
 * value is "no" show a name and get click handlers; all other rows are blanked. Modify opens a
 * ModifySubsidiaryDialog with the shared listener as its callback. Go saves the row's uid as the
 * current uid, reports success to the SDK login listener and then calls listener.showTips. The
 * context must be an Activity, because the dialog is shown through a cast.
 */
package com.cy.yyjia.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.ModifySubsidiaryDialog;
import com.cy.yyjia.sdk.listener.AccountActionListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

public class SubsidiaryAccountAdapter extends BaseAdapter {

    private Context context;
    private List<SubsidiaryInfo> accounts;
    /**
     * One listener is shared by every row. It is handed to each modify dialog and called after
     * each go action.
     */
    private AccountActionListener listener;

    private class AccountViewHolder {
        TextView nameText;
        TextView modifyText;
        TextView goText;
    }

    public SubsidiaryAccountAdapter(Context context, List<SubsidiaryInfo> accounts, AccountActionListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AccountViewHolder holder;
        if (convertView == null) {
            holder = new AccountViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "yyj_sdk_item_subsidiary_account"), parent, false);
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "tv_name"));//名称
            holder.modifyText = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "tv_modify"));//修改
            holder.goText = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "tv_go"));//开始
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // Only an exact "no" counts as not deleted. Any other value, including a different letter
        // case, takes the blanking branch.
        if (accounts.get(position).getIsDelete().equals("no")) {

            if (accounts.get(position).getName().equals("")) {
                // An empty name falls back to "小号" plus the one-based position, so the row at
                // position 2 shows "小号3".
                holder.nameText.setText("小号" + (position + 1));
            } else {
                holder.nameText.setText(accounts.get(position).getName());
            }

            holder.modifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the label currently on screen, so an unnamed account
                    // opens with its fallback label filled in.
                    ModifySubsidiaryDialog modifySubsidiaryDialog = new ModifySubsidiaryDialog(holder.nameText.getText().toString(), accounts.get(position).getUid());
                    modifySubsidiaryDialog.setSubsidiaryCallback(listener);
                    modifySubsidiaryDialog.show((Activity) context);
                }
            });

            holder.goText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = accounts.get(position).getUid();
                    // The uid is saved before the login listener's onSuccess is called.
                    AccountHelper.saveUid(context, uid);

                    SdkCenter.getInstance().getLoginListener().onSuccess();

                    // The shared listener's showTips runs only after the success callback has
                    // returned.
                    listener.showTips();
                }
            });
        } else {
            // A reused row keeps nothing of the account it showed before.
            holder.nameText.setText("");
            holder.modifyText.setOnClickListener(null);
            holder.goText.setOnClickListener(null);
        }
        return convertView;
    }
}
