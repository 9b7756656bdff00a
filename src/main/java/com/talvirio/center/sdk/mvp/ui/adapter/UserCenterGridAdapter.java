/*
 * Adapts a list of user-center items to a grid, one cell per item with an optional icon and a
 * title. getView inflates each cell once, caches its views in a ViewHolder stored as the view's
 * tag, and rebinds the holder for every position. The list is kept by reference as passed in, so
 * changes to it show after the grid is refreshed.
 */
package com.talvirio.center.sdk.mvp.ui.adapter;

import android.content.Context;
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
 * @description 用户中心宫格适配器（竖屏）
 */
public class UserCenterGridAdapter extends BaseAdapter {

    private final List<CustomerCenterBean> dataList;

    public UserCenterGridAdapter(List<CustomerCenterBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView and getItem are never asked for a position.
        return dataList == null ? 0 : dataList.size();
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

            // Inflated without a parent, so the grid supplies the cell's layout parameters.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourcePluginUtils.getLayoutId(parent.getContext(), "xt_love_user_center_grid_item"), null);
            holder = new ViewHolder(convertView);
            // The holder is kept on the view's tag so that recycled cells skip the id lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled cells, so every field must be reset here.
        holder.setViewData(position);

        return convertView;
    }

    /**
     * An inner, non-static class, so setViewData reads the adapter's dataList directly.
     */
    private class ViewHolder {

        private final ImageView ivItemIcon;
        private final TextView tvItemTitle;

        public ViewHolder(View convertView) {
            Context context = convertView.getContext();
            ivItemIcon = convertView.findViewById(ResourcePluginUtils.getId(context, "iv_user_center_item_icon"));
            tvItemTitle = convertView.findViewById(ResourcePluginUtils.getId(context, "tv_user_center_item_title"));
        }

        public void setViewData(int position) {

            CustomerCenterBean bean = dataList.get(position);
            //图标为本地资源，没有时不显示
            if (bean.getTitleIconId() != 0) {
                ivItemIcon.setImageResource(bean.getTitleIconId());
                ivItemIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the layout, and it also hides an icon left
                // over in a recycled cell.
                ivItemIcon.setVisibility(View.INVISIBLE);
            }
            tvItemTitle.setText(bean.getTitleText());
        }
    }
}
