/*
 * Shows a full-screen, untitled fragment dialog with three buttons that cancel, exit the game or
 * log out. show stores the activity and adds the fragment. onCreateView inflates the layout found
 * by name and routes all three buttons to onClick, and onResume then sizes the window. onClick
 * matches the clicked id against ids looked up again by name, dismisses first, and then notifies
 * SdkCenter's exit listener or calls SdkManager logout.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * Exit prompt with cancel, exit and logout choices, opened through show.
 */
public class ExitDialog extends DialogFragment implements View.OnClickListener {
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView logoutButton;
    private Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity, also when the system recreates the dialog.
        activity = getActivity();
        // With a null parent, the root's layout params are not applied here, so the size is set
        // later in onResume.
        View layout = inflater.inflate(ResourceUtils.getLayoutId(activity,"yyj_sdk_dialog_exit"), null);
        bindViews(layout);
        // requestWindowFeature has to run before the dialog's content is shown, and onCreateView
        // runs before the dialog is displayed.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getColorId(activity,"transparent"));
        // Setting both sizes to MATCH_PARENT with a transparent background makes the layout
        // fill the screen without the default dialog frame.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each button is found by resource name; if a name does not resolve, findViewById returns null
     * and setOnClickListener throws.
     */
    private void bindViews(View view) {
        negativeButton = view.findViewById(ResourceUtils.getIdId(getActivity(),"dialog_negativeButton"));
        positiveButton = view.findViewById(ResourceUtils.getIdId(getActivity(),"dialog_positiveButton"));
        logoutButton = view.findViewById(ResourceUtils.getIdId(getActivity(),"dialog_logoutButton"));
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }
    /**
     * The instance's toString serves as the fragment tag, so separate instances get separate tags.
     */
    public void show(Activity activity){
        this.activity = activity;
        show(activity.getFragmentManager(),this.toString());
    }
    public void dismissDialog(){
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
       // Ids are resolved by name on every click rather than cached from bindViews.
       if (viewId == ResourceUtils.getIdId(getActivity(),"dialog_negativeButton")){
           dismissDialog();
           SdkCenter.getInstance().getExitGameListener().onCancel();
        } else if (viewId == ResourceUtils.getIdId(getActivity(),"dialog_positiveButton")){
            // On exit, the dialog closes first, then exitGame runs, and only after it returns is
            // the listener's onSuccess called.
            dismissDialog();
            SdkCenter.getInstance().exitGame(activity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        } else if (viewId == ResourceUtils.getIdId(getActivity(),"dialog_logoutButton")){
           // Logout closes the dialog without calling the exit listener.
           dismissDialog();
           SdkManager.getInstance().logout();
       }
    }
}
