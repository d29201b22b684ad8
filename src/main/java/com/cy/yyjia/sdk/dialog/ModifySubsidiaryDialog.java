/*
 * Lets the user add a subsidiary or rename one. The two-argument constructor supplies an existing
 * nickname and id, which puts the dialog in edit mode. The no-argument constructor leaves both
 * null, which gives add mode. On OK the text is checked, then sent through
 * AccountApi.modifySubsidiary with the mode, id and stored token. On success the returned JSON
 * list of SubsidiaryInfo goes to the callback from setSubsidiaryCallback before the dialog closes,
 * so that callback must be set before a submit can succeed.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.listener.AccountActionListener;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import java.util.List;

public class ModifySubsidiaryDialog extends BaseDialog {

	@Override
	protected void initViews(View view) {
		btnCancel = (Button) view.findViewById(ResourceUtils.getIdId(
				activity, "btn_cancel"));
		btnOk = (Button) view.findViewById(ResourceUtils.getIdId(activity,
				"btn_ok"));
		etNickname = (EditText) view.findViewById(ResourceUtils.getIdId(
				activity, "et_nickname"));
		tvTitle = (TextView) view.findViewById(ResourceUtils.getIdId(activity,
				"tv_title"));
		ivBack = (ImageView) view.findViewById(ResourceUtils.getIdId(activity,
				"iv_back"));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitNickname(etNickname.getText().toString());
			}
		});

		// A non-null nickname selects edit mode. For example, new ModifySubsidiaryDialog("abc",
		// "7") shows the modify title, prefills "abc" with the cursor at 3 and sets mode to
		// "edit". The no-argument form leaves the field empty and sets "add".
		if (nickname != null) {
			tvTitle.setText(ResourceUtils.getString(activity,
					"yyj_sdk_modify_nickname"));
			etNickname.setText(nickname);
			etNickname.setSelection(etNickname.getText().toString().length());
			mode = "edit";
		} else {
			mode = "add";
			tvTitle.setText(ResourceUtils.getString(activity,
					"yyj_sdk_add_subsidiary"));
		}
	}

	private void submitNickname(String nickname) {
		// Input that is empty or rejected by AppUtils.isValidNickname shows the length tip and
		// returns before the loading dialog or any request.
		if (nickname == null || nickname.length() <= 0
				|| !AppUtils.isValidNickname(nickname)) {
			ToastUtils.show(activity, ResourceUtils.getString(activity,
					"yyj_sdk_nickname_length_less_8char"));
			return;
		}
		// Both callback paths dismiss this loading dialog.
		LoadingDialog.show(activity);
		AccountApi.modifySubsidiary(activity, mode, subsidiaryId,
				AccountHelper.getToken(activity), nickname, new ApiCallback() {

					@Override
					public void onSuccess(Object o) {
						handleSuccess((String) o);
					}

					// The response body is parsed as a JSON array, and the callback receives the
					// whole returned list, not one changed item.
					public void handleSuccess(String result) {
						LoadingDialog.dismiss();
						List<SubsidiaryInfo> subsidiaryInfos = GsonUtils
								.fromJsonList(result, SubsidiaryInfo.class);
						subsidiaryCallback.updateAccounts(subsidiaryInfos);
						dismissDialog();
					}

					@Override
					public void onError(int code, String msg, Exception e) {
						LoadingDialog.dismiss();
						ToastUtils.show(activity, msg);
						dismissDialog();
					}

				});
	}

	public ModifySubsidiaryDialog() {
	}

	public ModifySubsidiaryDialog(String nickname, String subsidiaryId) {
		this.nickname = nickname;
		this.subsidiaryId = subsidiaryId;
	}

	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of 0.5 with FLAG_DIM_BEHIND darkens the content behind the dialog to half
		// brightness. It is reapplied on every resume.
		params.dimAmount = 0.5f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(params);
	}

	private Button btnOk;
	private Button btnCancel;
	private EditText etNickname;
	private String nickname;
	/**
	 * Holds "edit" or "add" and is sent to the server as is. Only initViews assigns it, so
	 * initViews must have run before a submit.
	 */
	private String mode;
	/**
	 * Stays null in add mode, because only the two-argument constructor sets it.
	 */
	private String subsidiaryId;
	private TextView tvTitle;
	private AccountActionListener subsidiaryCallback;
	private ImageView ivBack;

	public void setSubsidiaryCallback(AccountActionListener subsidiaryCallback) {
		this.subsidiaryCallback = subsidiaryCallback;
	}

	@Override
	protected String getLayoutName() {
		return "yyj_sdk_dialog_modify_subsidiary";
	}
}
