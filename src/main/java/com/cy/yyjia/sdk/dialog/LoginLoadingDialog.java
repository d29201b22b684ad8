/*
 * Shows a spinning loading screen with a tip text supplied by the caller and a change button; a
 * click on that button goes to a LoadingListener, which LoginDialog uses to abandon a pending
 * login.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoginLoadingDialog extends BaseDialog implements View.OnClickListener{

    private String tipText;
    private ImageView loadingIcon;
    private TextView tipView;
    private Button changeButton;
    private LoadingListener listener;

    public LoginLoadingDialog(){

    }

    /**
     * initViews puts this text into the tip view; with the no-argument constructor it stays null,
     * and the tip shows empty.
     */
    public LoginLoadingDialog(String tipText){
        this.tipText = tipText;
    }


    @Override
    protected String getLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    @Override
    protected void initViews(View root) {
        changeButton = (Button) root.findViewById(ResourceUtils.getIdId(activity, "btn_change"));

        tipView = (TextView) root.findViewById(ResourceUtils.getIdId(activity, "tv_loading_tip"));
        loadingIcon = (ImageView) root.findViewById(ResourceUtils.getIdId(activity, "iv_loading"));

        // The rotation animation is looked up by name and started each time the views are built.
        Animation anim = AnimationUtils.loadAnimation(activity, ResourceUtils.getResourceId(activity, "anim", "yyj_sdk_loading_rotate"));
        loadingIcon.startAnimation(anim);

        tipView.setText(tipText);

        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == ResourceUtils.getIdId(activity, "btn_change")){
            // setListener must be called before this button is clicked, or the call fails with a
            // NullPointerException.
            listener.onCancel();
        }

    }

    public void setListener(LoadingListener listener){
        this.listener = listener;
    }

    public interface LoadingListener{
        void onCancel();
    }
}
