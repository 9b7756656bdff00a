/*
 * Adapts a fixed array of certificate type names to a list, with each item's id equal to its
 * position.
 */
package com.talvirio.center.sdk.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.center.sdk.utils.ResourcePluginUtils;

/**
 * @description 【港澳台】证件类型列表适配器
 * 顺序与 HMTrealVerifyFragment 的证件类型一致：0 GAJMLWNDTXZ，1 HQHZ，2 WGRYJJLSFZ
 */
public class ListDocumentsAdapter extends BaseAdapter {

    /**
     * Fixed length of 3, so getCount is always 3 and positions 0 to 2 map to these entries;
     * reordering them changes the index that callers receive.
     */
    private final String[] documents = new String[]{"港澳居民来往内地通行证", "华侨护照", "外国人永久居留身份证"};

    @Override
    public int getCount() {
        return documents.length;
    }

    @Override
    public Object getItem(int position) {
        return documents[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row exists; the text view is looked up again on every
        // call because no holder is kept.
        if (convertView == null) {
            // attachToRoot is false: the row is returned, and the list attaches it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourcePluginUtils.getLayoutId(parent.getContext(), "xt_love_list_documents_item"), parent, false);
        }
        TextView tvName = convertView.findViewById(ResourcePluginUtils.getId(parent.getContext(), "tv_list_documents_name"));
        tvName.setText(documents[position]);
        return convertView;
    }
}
