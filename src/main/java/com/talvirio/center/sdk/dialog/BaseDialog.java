/*
 * Base class for the account center's dialogs. It inflates a layout found by name, removes the
 * title and the window background, registers itself with DataCenter on show and unregisters on
 * dismiss.
 */
package com.talvirio.center.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;

/**
 * 按布局名创建的无标题弹框。显示时加入 DataCenter 的弹框列表, 关闭时移出,
 * 以便 DataCenter.dismissWholeDialog 一次关闭全部。
 */
public class BaseDialog extends Dialog {

    private final View rootView;

    public BaseDialog(Context context, String layoutName) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layouts and ids are looked up by name through ResourcePluginUtils, so subclasses pass
        // resource names, not R constants.
        rootView = LayoutInflater.from(context).inflate(ResourcePluginUtils.getLayoutId(context, layoutName), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 按id名查找布局中的控件, 没有时返回null
     */
    public View getView(String idName) {
        return rootView.findViewById(ResourcePluginUtils.getId(getContext(), idName));
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show, so a show that throws leaves nothing in the list.
        DataCenter.getInstance().setListDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DataCenter.getInstance().dismissDialog(this);
    }
}
