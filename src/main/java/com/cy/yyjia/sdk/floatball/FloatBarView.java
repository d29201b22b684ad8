/*
 * Builds a horizontal menu bar whose items are chosen from the SDK float config: each page entry
 * appears only when its switch is "yes", and a logout entry follows them. Each item is inflated
 * from one shared layout and tagged with a fixed string. onClick matches that tag to open a web
 * page, or the logout dialog for logout, and then hides the whole bar. Web pages open as a full
 * WebViewActivity in portrait and as a WebViewDialog in any other orientation.
 */
package com.cy.yyjia.sdk.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.config.ConfigInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.WebViewDialog;
import com.cy.yyjia.sdk.callback.FloatBallListener;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.Logger;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatBarView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private FloatBallListener listener;
    /**
     * Display titles of the added items, appended in the same order as the views are added.
     */
    private List<String> tags;
    private Activity activity;
    /**
     * Read once in init, so the visible items are fixed at construction, while the page URLs are
     * read from it at click time.
     */
    private ConfigInfo configInfo;

    public FloatBarView(Context context, FloatBallListener listener) {
        super(context);
        this.listener = listener;
        this.tags = new ArrayList<>();
        // Throws ClassCastException unless the view is created with an Activity context, which is
        // later used to start pages, show dialogs and read the orientation.
        activity = (Activity) context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        context = getContext();
        // Must be non-null, because buildItems dereferences it without a check.
        configInfo = SdkManager.getInstance().getConfigInfo();

        // 水平展示
        this.setOrientation(LinearLayout.HORIZONTAL);

        // 子view展示
        buildItems();
    }

    /**
     * 初始化所有栏目项
     */
    private void buildItems() {
        // With no float config the bar gets no items at all, not even logout, though it is still
        // given its background and padding below.
        if(configInfo.getFloatConfig() != null){
            // A switch counts as on only for the exact, case-sensitive string "yes"; null or any
            // other value hides the item. The order of these blocks sets the left-to-right order:
            // gift, recharge, news, customer service, personal center, logout.
            if(configInfo.getFloatConfig().getGiftSwitch() != null && configInfo.getFloatConfig().getGiftSwitch().equals("yes")){
                addItem(ResourceUtils.getDrawableId(context, "yyj_sdk_float_view_gift"),
                        ResourceUtils.getString(context, "yyj_sdk_gift"), "float_game_gift");
                tags.add(ResourceUtils.getString(context, "yyj_sdk_gift"));
            }

            if(configInfo.getFloatConfig().getRechargeSwitch() != null && configInfo.getFloatConfig().getRechargeSwitch().equals("yes")){
                addItem(ResourceUtils.getDrawableId(context, "yyj_sdk_float_view_recharge"),
                        ResourceUtils.getString(context, "yyj_sdk_recharge"), "float_pay_log");
                tags.add(ResourceUtils.getString(context, "yyj_sdk_recharge"));
            }
            if(configInfo.getFloatConfig().getNewsSwitch() != null && configInfo.getFloatConfig().getNewsSwitch().equals("yes")){
                addItem(ResourceUtils.getDrawableId(context, "yyj_sdk_float_view_news"),
                        ResourceUtils.getString(context, "yyj_sdk_news"), "float_personal_news");
                tags.add(ResourceUtils.getString(context, "yyj_sdk_news"));
            }
            if(configInfo.getFloatConfig().getServiceSwitch() != null && configInfo.getFloatConfig().getServiceSwitch().equals("yes")){
                addItem(ResourceUtils.getDrawableId(context, "yyj_sdk_float_view_customer_service"),
                        ResourceUtils.getString(context, "yyj_sdk_customer_service"), "float_customer_service");
                tags.add(ResourceUtils.getString(context, "yyj_sdk_customer_service"));
            }
            if(configInfo.getFloatConfig().getCenterSwitch() != null && configInfo.getFloatConfig().getCenterSwitch().equals("yes")){
                addItem(ResourceUtils.getDrawableId(context, "yyj_sdk_float_view_personal_center"),
                        ResourceUtils.getString(context, "yyj_sdk_personal_center"), "float_personal_center");
                tags.add(ResourceUtils.getString(context, "yyj_sdk_personal_center"));
            }
            // Logout has no switch and is always the last item whenever a float config exists.
            addItem(ResourceUtils.getDrawableId(context, "yyj_sdk_float_view_logout"),
                    ResourceUtils.getString(context, "yyj_sdk_logout"), "float_logout");
            tags.add(ResourceUtils.getString(context, "yyj_sdk_logout"));
        }
        this.setBackgroundResource(ResourceUtils.getDrawableId(context, "yyj_sdk_shape_bg_float_view_bar"));
        // Adds 20dp of horizontal padding at both ends and none vertically; dip2px converts the dp
        // value to pixels for the current density.
        this.setPadding(AppUtils.dip2px(context, 20.0F), 0, AppUtils.dip2px(context, 20.0F), 0);
    }

    /**
     * 初始化一个栏目项
     *
     * @param resIcon 资源图标
     * @param name    名字
     */
    private void addItem(int resIcon, String name, String tag) {
        // Inflated with a null parent, so the layout_* attributes on the item's root are dropped,
        // and LinearLayout gives it default wrap-content params when it is added.
        @SuppressLint("ResourceType") View item = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "yyj_sdk_item_float_view_bar"), null);
        ImageView iv_icon = item.findViewById(ResourceUtils.getIdId(context, "iv_icon"));
        TextView tv_name = item.findViewById(ResourceUtils.getIdId(context, "tv_name"));
        iv_icon.setImageResource(resIcon);
        tv_name.setText(name);
        // onClick dispatches on this tag; a tag matching none of its literals only hides the bar.
        item.setTag(tag);
        item.setOnClickListener(this);
        this.addView(item);
    }

    @Override
    public void onClick(View v) {
        // Every view this listener is attached to gets a String tag in addItem, so the cast holds.
        String tag = (String) v.getTag();
        // 弹窗被关闭监听
        PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.logDebug("PopupWindow Close");
            }
        };
        // The orientation is read at click time, so a rotated device gets the matching
        // presentation in openItem.
        Configuration configuration = activity.getResources().getConfiguration();
        // The tags are distinct, so at most one of these branches runs even though they are
        // separate ifs.
        if (tag.equals("float_game_gift")) {
            openItem(configuration, configInfo.getFloatConfig().getGiftUrl(), ResourceUtils.getString(context, "yyj_sdk_gift"));
        }
        if (tag.equals("float_customer_service")) {
            openItem(configuration, configInfo.getFloatConfig().getServiceUrl(), ResourceUtils.getString(context, "yyj_sdk_customer_service"));
        }
        if (tag.equals("float_personal_center")) {
            openItem(configuration, configInfo.getFloatConfig().getCenterUrl(), ResourceUtils.getString(context, "yyj_sdk_personal_center"));
        }
        if (tag.equals("float_personal_news")) {
            openItem(configuration, configInfo.getFloatConfig().getNewsUrl(), ResourceUtils.getString(context, "yyj_sdk_news"));
        }
        if (tag.equals("float_pay_log")) {
            openItem(configuration, configInfo.getFloatConfig().getRechargeUrl(), ResourceUtils.getString(context, "yyj_sdk_recharge"));
        }
        if(tag.equals("float_logout")){
            LogoutDialog dialog = new LogoutDialog();
            // Choosing the switch-account option in the logout dialog opens the SDK user center.
            dialog.setChangeAccountListener(new ChangeAccountListener() {
                @Override
                public void changeSmallAccount() {
                    SdkCenter.getInstance().showUserCenter();
                }
            });
            dialog.show(activity);
        }
        // Runs after every click, including tags that matched no branch, so the bar closes as the
        // page or dialog opens.
        this.setVisibility(View.GONE);
    }

    private void openItem(Configuration configuration, String url, String title){
        // Only ORIENTATION_PORTRAIT gets the full activity; landscape and undefined orientations
        // get the in-place dialog.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Activity加载
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The page is handed to the activity under the extras keys "title" and "url".
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else{
            WebViewDialog dialog = new WebViewDialog(activity, url, title);
            dialog.show(activity);
        }
    }
}
