/*
 * Mirrors the three TextWatcher callbacks with the same parameters, so implementers can react to
 * input changes.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.text.Editable;

/**
 * 输入框文字变化监听
 */
public interface ITextWatcherListener {
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(Editable s);
}
