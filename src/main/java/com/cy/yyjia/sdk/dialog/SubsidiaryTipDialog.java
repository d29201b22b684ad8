/*
 * Shows a help layout for sub-accounts with one close button and dims the screen behind it.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 子账号帮助弹窗
 */
public class SubsidiaryTipDialog extends BaseDialog {

    private Button closeButton;

    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_subsidiary_tip";
    }

    @Override
    protected void initViews(View view) {
        closeButton = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Runs on every resume, when the dialog window exists; 0.5 dims to half strength, and
        // FLAG_DIM_BEHIND turns dimming on so the amount takes effect once setAttributes applies
        // it.
        layoutParams.dimAmount = 0.5f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }
}
