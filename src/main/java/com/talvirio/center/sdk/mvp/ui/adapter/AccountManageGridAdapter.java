/*
 * Feeds a list of CustomerCenterBean rows into a list view: each row shows a title, a content text
 * with an optional color, and a right arrow, and only rows with the arrow can be selected. getView
 * reuses recycled views through a ViewHolder stored in the view's tag, so setViewData must reset
 * every visual property it changes.
 */
package com.talvirio.center.sdk.mvp.ui.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;

import java.util.List;

/**
 * 账号管理列表适配器
 */
public class AccountManageGridAdapter extends BaseAdapter {

    private List<CustomerCenterBean> dataList;

    public AccountManageGridAdapter(List<CustomerCenterBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Replaces the whole list and redraws; the list must not be null because getCount calls size()
     * on it.
     */
    public void setList(List<CustomerCenterBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            // Inflating with a null parent drops the layout's root layout params; the layout id is
            // looked up by name through ResourcePluginUtils.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourcePluginUtils.getLayoutId(parent.getContext(), "xt_love_activity_account_manage_item"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setViewData(position);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {

        // Rows without the arrow report disabled, so the view ignores taps on them; other rows
        // keep the BaseAdapter default.
        CustomerCenterBean bean = dataList.get(position);
        if (!bean.isShowArrowRight()) {
            return false;
        }
        return super.isEnabled(position);
    }

    private class ViewHolder {

        private static final String BIND_COLOR = "#777777";
        private static final String TOMATO_BRAND_COLOR = "#ff7b14";
        private static final String DALMETRO_BRAND_COLOR = "#ff7b14";

        private final TextView tvItemTitle;
        private final TextView tvItemContent;
        private final ImageView ivItemArrow;
        private final ColorStateList defaultContentColor;

        public ViewHolder(View convertView) {

            tvItemTitle = convertView.findViewById(ResourcePluginUtils.getId(convertView.getContext(), "tv_item_title"));
            tvItemContent = convertView.findViewById(ResourcePluginUtils.getId(convertView.getContext(), "tv_item_content"));
            ivItemArrow = convertView.findViewById(ResourcePluginUtils.getId(convertView.getContext(), "iv_item_arrow"));
            // Captured right after inflation, before any row overrides it, so a recycled view can
            // return to the layout's own color.
            defaultContentColor = tvItemContent.getTextColors();

        }

        public void setViewData(int position) {

            CustomerCenterBean bean = dataList.get(position);
            tvItemTitle.setText(bean.getTitleText());
            tvItemContent.setText(bean.getContent());

            // Without the arrow the content gets 10 px of right padding; both branches set padding
            // because the view may be recycled from the other kind of row.
            if (!bean.isShowArrowRight()) {
                ivItemArrow.setVisibility(View.GONE);

                tvItemContent.setPadding(0, 0, 10, 0);
            } else {
                ivItemArrow.setVisibility(View.VISIBLE);
                tvItemContent.setPadding(0, 0, 0, 0);
            }

            // -1 means no override. As an int, opaque white is also -1, so it too falls back to
            // the default color.
            int contentColor = bean.getContentColor();
            if (contentColor != -1) {
                tvItemContent.setTextColor(contentColor);
            } else {
                tvItemContent.setTextColor(defaultContentColor);
            }

        }
    }
}
