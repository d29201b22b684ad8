/*
 * Shows a three-button logout prompt from the "yyj_sdk_dialog_logout" layout. Every button closes
 * the dialog first. OK then logs out through SdkManager, Change calls the listener given to
 * setChangeAccountListener, and Cancel only closes. That listener has to be set before Change is
 * tapped.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LogoutDialog extends BaseDialog implements
		View.OnClickListener {

	@Override
	protected void initViews(View view) {
		// View ids are looked up by name at runtime through ResourceUtils, so the layout must
		// define btn_ok, btn_cancel and btn_change under exactly these names.
		btnOk = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_ok"));
		btnCancel = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_cancel"));
		btnChange = (Button) view.findViewById(ResourceUtils.getIdId(activity, "btn_change"));
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnChange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// No R constants are used, so each click resolves the ids by name again and compares them
		// with the id of the tapped view.
		if(v.getId() == ResourceUtils.getIdId(activity, "btn_ok")){
			dismissDialog();
            // 注销
            SdkManager.getInstance().logout();
		}else if(v.getId() == ResourceUtils.getIdId(activity, "btn_cancel")){
			dismissDialog();
		}else if(v.getId() == ResourceUtils.getIdId(activity, "btn_change")){
			dismissDialog();
			changeAccountListener.changeSmallAccount();
		}
		
	}
	
	private Button btnOk;
	private Button btnCancel;
	private Button btnChange;
	private ChangeAccountListener changeAccountListener;
	public void setChangeAccountListener(
			ChangeAccountListener changeAccountListener) {
		this.changeAccountListener = changeAccountListener;
	}

	@Override
	protected String getLayoutName() {
		return "yyj_sdk_dialog_logout";
	}

}
