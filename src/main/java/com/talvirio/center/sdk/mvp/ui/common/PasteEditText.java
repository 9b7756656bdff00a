/*
 * An EditText that, for the context-menu paste action, reads the clipboard's first item as text,
 * lets the superclass perform the paste, and then hands the read text to the listener if one is
 * set.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText 自定义类，实现复制粘贴功能
 */
@Deprecated
public class PasteEditText extends EditText {

    /**
     * 监听 Edittext 的操作
     */
    private IPasteTextListener listener;

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        switch (id) {
            case android.R.id.paste:
                // 粘贴事件
                getSelectionStart();
                // 获取剪切板管理者
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // With no primary clip, or a first item without text, the listener receives an
                // empty string.
                ClipData data = clip.getPrimaryClip();
                CharSequence clipText = data == null ? null : data.getItemAt(0).getText();
                String text = clipText == null ? "" : clipText.toString();
                // The superclass paste runs before the listener, so the listener sees the field
                // already updated. The paste action is reported as handled either way.
                super.onTextContextMenuItem(android.R.id.paste);
                if (null != listener) {
                    listener.onPasteText(text);
                }
                return true;

            default:
                return super.onTextContextMenuItem(id);
        }
    }

    public void setIPasteTextListener(IPasteTextListener listener) {
        this.listener = listener;
    }

    public interface IPasteTextListener {
        public void onPasteText(String text);
    }
}
