/*
 * One-key registration. On open it shows a loading dialog and fetches init parameters, and their
 * parsed register info prefills a user name. The password field is prefilled only when the
 * config's useDefaultPassword is "yes". The agreement checkbox must be ticked before Register does
 * anything. A successful AccountApi.register saves the credentials, closes this dialog, finishes
 * the host activity and opens login through SdkCenter. A screenshot button saves a capture of the
 * credential panel, and the back icon closes this dialog and builds a LoginDialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.account.InitInfoParser;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.Constants;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

/**
 * @describe：一键注册
 */
public class OneKeyRegisterDialog extends BaseDialog {

	private ImageView ivBack;
	private TextView tvTitle;
	private EditText etUserName;
	private EditText etPassword;
	private Button btnRegister;
	private Button btnSaveScreen;
	private LinearLayout llOneKeyPanel;
	/**
	 * Stays null until the init request succeeds, and it is read only inside that success handler.
	 */
	private SdkInitInfo initInfo;
	private ImageView ivReadAgreement;
	private TextView tvAgreement;
	/**
	 * Starts false on every new instance, so the agreement has to be ticked again each time the
	 * dialog is shown.
	 */
	private boolean agreementChecked;

	@Override
	protected void initViews(View view) {
		ivBack = (ImageView) view.findViewById(ResourceUtils.getIdId(activity,
				"iv_back"));
		tvTitle = (TextView) view.findViewById(ResourceUtils.getIdId(activity,
				"tv_title"));
		etUserName = (EditText) view.findViewById(ResourceUtils.getIdId(
				activity, "et_user_name"));
		etPassword = (EditText) view.findViewById(ResourceUtils.getIdId(
				activity, "et_password"));
		btnRegister = (Button) view.findViewById(ResourceUtils.getIdId(
				activity, "btn_register"));
		btnSaveScreen = (Button) view.findViewById(ResourceUtils.getIdId(
				activity, "btn_save_screen"));
		llOneKeyPanel = (LinearLayout) view.findViewById(ResourceUtils
				.getIdId(activity, "ll_onekey_panel"));
		ivReadAgreement = (ImageView) view.findViewById(ResourceUtils
				.getIdId(activity, "iv_read_agreement"));
		tvAgreement = (TextView) view.findViewById(ResourceUtils
				.getIdId(activity, "tv_agreement"));

		// The request is asynchronous. On error the loading dialog is only dismissed and the user
		// name field keeps whatever the layout gave it, so the user can type a name.
		LoadingDialog.show(activity);
		AccountApi.requestInitParams(activity, new ApiCallback() {

			@Override
			public void onSuccess(Object o) {
				handleSuccess((String) o);
			}

			public void handleSuccess(String result) {
				LoadingDialog.dismiss();
				initInfo = InitInfoParser.parse(result);
				String username = initInfo.getRegisterInfo().getUserName();
				etUserName.setText(username);
				etUserName.setSelection(etUserName.getText().length());
			}

			@Override
			public void onError(int code, String msg, Exception e) {
				LoadingDialog.dismiss();
			}
		});

		// This is an exact, case-sensitive match on "yes". Any other value leaves the password
		// empty for the user to fill in.
		if (SdkManager.getInstance().getConfigInfo().getUseDefaultPassword().equals("yes")) {
			etPassword.setText("123456");
		} else {
			etPassword.setText("");
		}

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				new LoginDialog(activity, false);
			}
		});

		ivReadAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and the flag are always switched together, so the picture shows the
				// state that submit checks.
				if (agreementChecked) {
					ivReadAgreement.setImageResource(ResourceUtils
							.getDrawableId(activity, "yyj_sdk_ic_uncheck"));
					agreementChecked = false;
				} else {
					ivReadAgreement.setImageResource(ResourceUtils
							.getDrawableId(activity, "yyj_sdk_ic_check"));
					agreementChecked = true;
				}
			}
		});

		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the agreement in WebViewActivity, passing the "title" and "url" extras.
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", ResourceUtils.getString(activity,
						"yyj_sdk_registration_agreement"));
				intent.putExtra("url", SdkManager.getInstance().getConfigInfo()
						.getAgreementUrl());
				activity.startActivity(intent);
			}
		});

		btnSaveScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// captureView draws llOneKeyPanel as currently shown, including the user name and
				// password fields. The success toast follows directly after the save call.
				AppUtils.saveScreenshot(activity,
						AppUtils.captureView(llOneKeyPanel));
				ToastUtils.show(activity, ResourceUtils.getString(activity,
						"yyj_sdk_save_screen_success"));
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: empty user name, then AppUtils.isValidPassword, then
				// the agreement. The first failure shows its toast and returns without a request.
				if (TextUtils.isEmpty(etUserName.getText().toString())) {
					ToastUtils.show(
							activity,
							ResourceUtils.getString(activity,
									"yyj_sdk_user_name_is_empty"));
					return;
				}
				if (!AppUtils.isValidPassword(etPassword.getText().toString())) {
					ToastUtils.show(
							activity,
							ResourceUtils.getString(activity,
									"yyj_sdk_password_input_tip"));
					return;
				}
				if (!agreementChecked) {
					ToastUtils
							.show(activity,
									ResourceUtils
											.getString(
													activity,
													"yyj_sdk_please_consent_to_registration_agreement"));
					return;
				}
				LoadingDialog.show(activity);
				// Only the user name, the password and Constants.REGISTER_TYPE carry values. The
				// other three string arguments are passed empty.
				AccountApi.register(activity,
						etUserName.getText().toString(), etPassword.getText()
								.toString(), "",
						Constants.REGISTER_TYPE, "", "", new ApiCallback() {

							@Override
							public void onSuccess(Object o) {
								handleSuccess((String) o);
							}

							public void handleSuccess(String result) {
								LoadingDialog.dismiss();
								// 记录用户名与密码
								AccountHelper.saveUserName(activity, etUserName.getText().toString());
								AccountHelper.savePassword(activity, etPassword.getText().toString());
								ToastUtils.show(activity, ResourceUtils.getString(activity, "yyj_sdk_register_success"));
								dismissDialog();
								// The steps run in order: save, toast, dismiss, clear the operated
								// flag, finish the host activity, then open login. Login is
								// therefore requested after this dialog and its activity are
								// closing.
								AccountHelper.setOperated(activity, false);
								activity.finish();
								SdkCenter.getInstance().openLogin();
							}

							@Override
							public void onError(int code, String msg,
									Exception e) {
								// On error the dialog stays open with the input kept, so the user
								// can correct it and press Register again.
								LoadingDialog.dismiss();
								ToastUtils.show(activity, msg);
							}

						});
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected String getLayoutName() {
		return "yyj_sdk_dialog_one_key_register";
	}

}
