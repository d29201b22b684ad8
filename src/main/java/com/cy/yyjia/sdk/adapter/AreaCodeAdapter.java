/*
 * Supplies phone area codes to a list, with each row showing only the code after a "+". A
 * non-empty list passed to the constructor is used as given. A null or empty list is replaced by
 * one default entry built from string resources, so getCount is never zero. Row views are recycled
 * through a holder stored in the view tag.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list so the default entry has somewhere to go. A list passed in replaces
     * it by reference and is not copied.
     */
    private List<MobileArea> areas = new ArrayList<>();

    private class AreaViewHolder {
        TextView nameText;
    }

    public AreaCodeAdapter(Context context, List<MobileArea> areas) {
        this.context = context;
        if (areas != null && areas.size() > 0) {
            this.areas = areas;
        } else {
            // No areas given: fall back to the default China (+86) entry
            MobileArea area = new MobileArea();
            area.setCode(ResourceUtils.getString(context, "yyj_sdk_phone_code_86"));
            area.setName(ResourceUtils.getString(context, "yyj_sdk_china_zh"));
            area.setId("1");
            this.areas.add(area);
        }
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AreaViewHolder holder;

        if (convertView == null) {
            holder = new AreaViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(ResourceUtils.getLayoutId(context, "yyj_sdk_item_area_code"), parent, false);
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "tv_name"));
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        // Only the code is shown, not the area name. For example, a code "44" displays as "+44".
        holder.nameText.setText("+" + areas.get(position).getCode());
        return convertView;
    }
}
