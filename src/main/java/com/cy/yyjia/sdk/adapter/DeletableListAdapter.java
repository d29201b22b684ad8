/*
 * Backs a spinner-style list of strings in which each row has a delete icon, and reports icon taps
 * to an OnDeleteClickListener. The last item is styled as the selected-text row: centered, 14sp
 * and without a delete icon. Every other item is styled as a dropdown entry: vertically centered,
 * 16sp, with a visible icon. Views are recycled through a holder stored in the view tag.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

public class DeletableListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so the count and the last-item rule follow whatever
     * that list holds.
     */
    private List<String> items;
    private OnDeleteClickListener listener;

    private class ItemViewHolder {
        TextView nameText;
        ImageView deleteView;
    }

    public DeletableListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "yyj_sdk_item_spinner_list"), parent, false);
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "tv_name"));//名称
            holder.deleteView = (ImageView) convertView.findViewById(ResourceUtils.getIdId(context, "iv_delete"));//删除
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position));

        // With three items, positions 0 and 1 get delete icons and position 2 becomes the
        // selected-text row. Both branches set every property because a recycled row may carry the
        // other style.
        if (position == items.size() - 1) {
            //select text style
            holder.nameText.setGravity(Gravity.CENTER);
            holder.nameText.setTextSize(14);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            //dropdown text style
            holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
            holder.nameText.setTextSize(16);
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        // The click handler is rebound on every call so a recycled row reports its current
        // position. setListener must be called before any icon can be tapped.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(v, position);
            }
        });
        return convertView;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteClickListener {
        /**
         * position is the adapter position of the row whose delete icon was tapped.
         */
        void onItemDelete(View view, int position);
    }

}
