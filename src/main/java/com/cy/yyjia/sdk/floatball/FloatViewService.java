/*
 * Keeps at most one ball view, tied to the activity last passed to showFloat. The ball is added to
 * that activity's decor view, and the menu is a PopupWindow anchored to the ball. Clients get the
 * instance through LocalBinder.getService after binding. showFloat rebuilds the ball when there is
 * none or the activity has changed. hideFloat only hides the ball, while removeFloat detaches it
 * and drops the reference, so the next showFloat builds a new one. hideFloat and removeFloat both
 * close the menu first.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cy.yyjia.sdk.callback.FloatBallListener;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 悬浮球服务: a bound service of this process. Attached to the game's activity, it puts a small
 * ball over that activity's window; a tap on the ball opens the FloatBarView menu beside it, and
 * another tap closes it.
 */
public class FloatViewService extends Service implements FloatBallListener {

    /**
     * onBind returns this same binder every time, so all bound clients reach this one service.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * The activity the ball lives in. It is also the context used for the ball, its drawable and
     * the menu.
     */
    private Activity activity;
    private ImageView ballView;
    private PopupWindow menuWindow;

    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void showFloat(Activity activity) {
        // Rebuild when the ball was removed or the game moved to another activity. removeFloat
        // first takes the old ball off the previous activity's window, then the new ball goes on
        // the given activity.
        if (ballView == null || this.activity != activity) {
            removeFloat(this.activity);
            attach(activity);
            createBall();
        }
        // Also shows again a ball that hideFloat left GONE.
        ballView.setVisibility(View.VISIBLE);
    }

    public void hideFloat(Activity activity) {
        closeMenu();
        if (ballView != null) {
            ballView.setVisibility(View.GONE);
        }
    }

    public void removeFloat(Activity activity) {
        closeMenu();
        // Detaches only while the ball is still in a window; a ball with no parent is just
        // dropped.
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        // Nulling the field makes the next showFloat build a new ball.
        ballView = null;
    }

    private void createBall() {
        ballView = new ImageView(activity);
        ballView.setImageResource(ResourceUtils.getDrawableId(activity, "yyj_sdk_float_ball"));
        // 48dp in pixels, rounded. For example, at density 2.0 this is 96 px.
        int size = AppUtils.dip2px(activity, 48);
        // The decor view is a FrameLayout, so this gravity places the ball at the start edge,
        // centred vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ballView, params);
    }

    // The bar hides itself when one of its items is tapped; the next tap then opens a new menu.
    private void toggleMenu() {
        // The menu counts as open only while the popup shows and its bar is still visible.
        boolean open = menuWindow != null && menuWindow.isShowing()
                && menuWindow.getContentView().getVisibility() == View.VISIBLE;
        // The menu is closed in both cases, so a showing popup whose bar is hidden is dismissed
        // before a new one replaces it.
        closeMenu();
        if (!open) {
            FloatBarView barView = new FloatBarView(activity, this);
            // The width fits the bar's items; the height is 48dp, the same as the ball.
            menuWindow = new PopupWindow(barView, ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(activity, 48));
            // An x offset of the ball's width and a y offset of minus its height put the popup's
            // top-left corner at the ball's top-right, so the menu opens beside the ball rather
            // than below it.
            menuWindow.showAsDropDown(ballView, ballView.getWidth(), -ballView.getHeight());
        }
    }

    private void closeMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            // Cleared so toggleMenu sees no menu and opens a new one on the next tap.
            menuWindow = null;
        }
    }
}
