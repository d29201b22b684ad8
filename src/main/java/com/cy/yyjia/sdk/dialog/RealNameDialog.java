/*
 * Collects a real name and ID number and submits them with the stored token through
 * AccountApi.verifyRealName. The config's realNameMode controls the close icon: "tips" shows it
 * and any other value hides it. On success the JSON reply is parsed into UserInfo. The verified
 * flag, real name, ID card and age are then stored under the current user name before the dialog
 * closes.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.bean.UserInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.GsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

/**
 * 实名认证dialog
 */
public class RealNameDialog extends BaseDialog {

	private EditText etUserName;
	private EditText etIdNum;
	private Button btnSubmit;
	private ImageView ivDismiss;

	@Override
	protected String getLayoutName() {
		return "yyj_sdk_dialog_realname";
	}

	@Override
	protected void initViews(View view) {
		etUserName = (EditText) view.findViewById(ResourceUtils.getIdId(
				activity, "et_user_name"));
		etIdNum = (EditText) view.findViewById(ResourceUtils.getIdId(activity,
				"et_id_num"));
		btnSubmit = (Button) view.findViewById(ResourceUtils.getIdId(activity,
				"btn_submit"));
		ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdId(
				activity, "iv_dismiss"));

		// 是否开启实名提示
		if (SdkCenter.getInstance().getConfigInfo().getRealNameMode().equals("tips")) {
			ivDismiss.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the layout stays
			// the same in both modes.
			ivDismiss.setVisibility(View.INVISIBLE);
		}

		ivDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field is checked only for emptiness here; no format check is made on the
				// name or ID number before sending.
				if (TextUtils.isEmpty(etUserName.getText().toString())) {
					ToastUtils.show(
							activity,
							ResourceUtils.getString(activity,
									"yyj_sdk_input_name"));
					return;
				}
				if (TextUtils.isEmpty(etIdNum.getText().toString())) {
					ToastUtils.show(activity, ResourceUtils.getString(activity,
							"yyj_sdk_id_card"));
					return;
				}
				// Both callback paths dismiss this loading dialog.
				LoadingDialog.show(activity);
				AccountApi
						.verifyRealName(activity,
								AccountHelper.getToken(activity),
								etUserName.getText().toString(),
								etIdNum.getText().toString(), new ApiCallback() {

									@Override
									public void onSuccess(Object o) {
										handleSuccess((String) o);
									}

									public void handleSuccess(String result) {
										LoadingDialog.dismiss();
										ToastUtils.show(
												activity,
												ResourceUtils
														.getString(
																activity,
																"yyj_sdk_verify_successful"));

										// Parsed before any save, because the real name, ID card
										// and age below all come from this object, not from the
										// typed fields.
										UserInfo userInfo = GsonUtils.fromJson(
												result, UserInfo.class);
										// Every value is keyed by AccountHelper.getUserName at the
										// moment of success, so the records are attached to
										// whichever account is stored then.
										AccountHelper
												.setRealNameVerified(activity,
														true,
														AccountHelper
																.getUserName(activity));
										AccountHelper
												.saveRealName(activity,
														userInfo.getRealName(),
														AccountHelper
																.getUserName(activity));
										AccountHelper
												.saveIdCard(activity,
														userInfo.getIdCard(),
														AccountHelper
																.getUserName(activity));
										AccountHelper
												.saveAge(activity,
														userInfo.getAge(),
														AccountHelper
																.getUserName(activity));
										dismissDialog();
									}

									@Override
									public void onError(int code, String msg,
											Exception e) {
										// On failure the server message is shown and the dialog
										// stays open with both fields kept.
										LoadingDialog.dismiss();
										ToastUtils.show(activity, msg);
									}
								});
			}
		});

	}

}
