/*
 * ListView adapter for the history account dropdown. setUserData supplies the list, getView binds
 * each row's text and icon, and clicks on a row or its delete icon reach OnItemClickListener by
 * position. removeItem changes the list itself, so the listener decides whether to call it after
 * onRemoved. The list given to setUserData is used directly, so removals also change the caller's
 * list.
 */
package com.talvirio.center.sdk.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史登录账号下拉列表: 点击条目选中, 点击删除图标移除
 */
public class LoginListAdapter extends BaseAdapter {

    /**
     * Positions passed to these methods are indexes into the adapter's current list.
     */
    public interface OnItemClickListener {
        void onSelected(int position);

        void onResume();

        void onRemoved(int position);
    }

    private final OnItemClickListener listener;
    private List<UserBean> userList = new ArrayList<>();

    public LoginListAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setUserData(List<UserBean> list) {
        // Null becomes an empty list, so getCount and getView never see null.
        userList = list == null ? new ArrayList<UserBean>() : list;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored; removing position 3 from a two-item list does
        // nothing.
        if (position >= 0 && position < userList.size()) {
            userList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Rows are recycled, so every view below is bound again for this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourcePluginUtils.getLayoutId(context, "xt_love_login_list_item"), parent, false);
        }
        ImageView ivIcon = convertView.findViewById(ResourcePluginUtils.getId(context, "iv_login_list_item_icon"));
        TextView tvAccount = convertView.findViewById(ResourcePluginUtils.getId(context, "tv_login_list_item_account"));
        ImageView ivDelete = convertView.findViewById(ResourcePluginUtils.getId(context, "iv_login_list_item_delete"));

        UserBean bean = userList.get(position);
        // 微信账号有微信名时显示微信名
        if ("3".equals(bean.getRegSource()) && !TextUtils.isEmpty(bean.getWeixin())) {
            tvAccount.setText(bean.getWeixin());
        } else {
            tvAccount.setText(bean.getAccount());
        }
        // cacheType 1 selects the mobile icon, and any other value selects the account icon.
        if (bean.getCacheType() == 1) {
            ivIcon.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_mobile_list_icon_mobile"));
        } else {
            ivIcon.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_mobile_list_icon_account"));
        }

        // Listeners are set again on every bind, so a recycled row reports its new position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only reports the position; the row stays until removeItem or setUserData is
                    // called.
                    listener.onRemoved(position);
                }
            }
        });
        return convertView;
    }
}
