/*
 * Shows accounts held as JSONObject entries in a single-choice list: each row has an icon for how
 * the account was registered, the account text, a checked or unchecked mark, and a divider hidden
 * on the last row. selectPosition is the only selection state; changeSelected updates it and
 * refreshView compares each row's position to it while drawing. Views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.talvirio.center.sdk.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * @description 手机号账号列表适配器
 */
public class MobileAccountListAdapter extends BaseAdapter {

    private final List<JSONObject> mobileAccountList;
    /**
     * Starts at 0, so the first row shows as checked until changeSelected is called.
     */
    private int selectPosition;

    public MobileAccountListAdapter(List<JSONObject> mobileAccountList) {
        this.selectPosition = 0;
        this.mobileAccountList = mobileAccountList;
    }

    public void changeSelected(int position) {

        // Redraws only when the choice actually moves; selecting the current row again does
        // nothing.
        if (position != selectPosition) {
            selectPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.mobileAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mobileAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourcePluginUtils.getLayoutId(parent.getContext(), "xt_love_mobile_account_listview_item"), null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.refreshView(position);

        return convertView;
    }

    private class ViewHolder {

        private final Context context;

        private final TextView tvUserName;
        private final ImageView ivSelected;
        private ImageView ivTitleIcon;
        private View divideLine;

        public ViewHolder(View convertView) {

            this.context = convertView.getContext();

            tvUserName = convertView.findViewById(ResourcePluginUtils.getId(context, "tv_mobile_account_list_username"));
            ivSelected = convertView.findViewById(ResourcePluginUtils.getId(context, "iv_tv_mobile_account_list_selected"));
            ivTitleIcon = convertView.findViewById(ResourcePluginUtils.getId(context, "iv_mobile_account_list_title_icon"));
            divideLine = convertView.findViewById(ResourcePluginUtils.getId(context, "view_mobile_item_divide_line"));
        }

        public void refreshView(int position) {

            JSONObject jsonObject = mobileAccountList.get(position);
            // optString gives an empty string when a key is missing, so a row without account
            // shows blank text.
            String account = jsonObject.optString("account");
            String regSource = jsonObject.optString("regSource");

            //通过手机号注册，显示不同的图标
            if (EnumType.RegSourceMode.PHONE_REGISTER_MODE.equals(EnumType.RegSourceMode.obtain(regSource))) {
                ivTitleIcon.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_mobile_list_icon_mobile"));
            } else {
                ivTitleIcon.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_mobile_list_icon_account"));
            }

            tvUserName.setText(account);

            // Both images are set on every call because the row view may be recycled from a
            // previously selected position.
            if (selectPosition == position) {
                ivSelected.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_cb_checked"));
            } else {
                ivSelected.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_cb_normal"));
            }

            //最后一个item隐藏细线
            if (getCount() - 1 == position) {

                divideLine.setVisibility(View.GONE);

            } else {
                divideLine.setVisibility(View.VISIBLE);
            }


        }
    }
}
