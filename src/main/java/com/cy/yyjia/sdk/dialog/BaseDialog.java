/*
 * Base for the SDK's dialogs. A subclass supplies a layout name and an initViews binder.
 * onCreateView inflates the layout by name, binds it and removes the title. It also installs a key
 * listener that calls onBackPressedTwice on a second back release within 500 ms. onResume makes
 * the dialog non-cancelable with a transparent background and no dimming. show adds the fragment
 * through a transaction that tolerates saved state.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public abstract class BaseDialog extends DialogFragment {

    protected Activity activity;
    /**
     * Time in milliseconds of the last back release that started a new pair; starting at 0 makes
     * the first press always count as the first of a pair.
     */
    private long lastBackTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initViews so subclasses can use activity while binding views.
        activity = getActivity();
        View contentView = inflater.inflate(ResourceUtils.getLayoutId(activity, getLayoutName()), null);
        initViews(contentView);
        // Requested here, before DialogFragment puts this view into the dialog, since window
        // features must come before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A second back press within 500 ms triggers the callback
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // For releases at 1000 and 1300 ms the gap is 300, which is at most 500, so the
                // callback fires. A gap of 600 ms starts a new pair instead. lastBackTime is not
                // reset after firing, so a third press at 1400 also fires.
                if ((System.currentTimeMillis() - lastBackTime) > 500) {
                    lastBackTime = System.currentTimeMillis();
                } else {
                    onBackPressedTwice();
                }
                // Always returns false so normal key handling continues, though
                // setCancelable(false) keeps back from closing the dialog.
                return false;
            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, so back presses and outside touches never dismiss it.
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_DIM_BEHIND with dimAmount 0 keeps the content behind fully visible.
        winParams.dimAmount = 0f;
        winParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(winParams);
    }

    public void show(Activity activity) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // toString() gives each instance its own tag; commitAllowingStateLoss avoids an exception
        // after state is saved, at the cost of the add possibly being lost on restore.
        ft.add(this, this.toString()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        // dismiss() only runs once a dialog exists.
        if (getDialog() != null) {
            dismiss();
        }
    }

    protected abstract void initViews(View view);
    protected abstract String getLayoutName();
    /**
     * Does nothing by default; subclasses override it.
     */
    public void onBackPressedTwice(){}
}
