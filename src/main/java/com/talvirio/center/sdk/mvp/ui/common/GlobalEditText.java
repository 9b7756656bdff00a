/*
 * Wraps an EditText in a framed layout and adds optional behaviours that callers switch on by
 * method: input filters for account, name, number or non-CJK text, a password eye toggle, and a
 * verification-code button with a countdown. The inner TextWatcher swaps the frame background
 * between normal and input states on each edit, then forwards the events to the one onTextWatcher
 * set through addTextChangedListener. Each filter method appends a new InputFilter after the
 * existing ones, so calls add up in order and calling one twice adds it twice.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.center.sdk.mvp.inter.ITextWatcherListener;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.center.sdk.utils.countdown.CountDownTimerUtils;
import com.talvirio.common.utils.ValidateUtils;

/**
 * @description 通用的EditText输入框
 */
public class GlobalEditText extends LinearLayout {

    /**
     * Tracks which state the eye icon shows; only hidePassword and showPassword change it, and the
     * click handler reads it to choose the next state.
     */
    private boolean isShowPassword = false;
    private String accepted = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
    private LinearLayout llVerificationCode;
    private Button mButtonVerificationCode;
    private OnClickCodeListener onClickCodeListener;
    private CountDownTimerUtils mCountDownTimerUtils;
    private ImageView mImageViewControlConfidentiality;
    private LinearLayout mLinearLayoutFrame;
    private onTextWatcher textWatcher;
    public EditText mEditTextGlobal;
    private OnEditFocusClickListener mEditFocClickListener;
    private final Context context;


    /**
     * Gives empty defaults for all three callbacks so a caller overrides only the ones it needs.
     */
    public static class onTextWatcher implements ITextWatcherListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Both constructors inflate the layout before initData, because initData attaches listeners to
     * the views that initView looks up.
     */
    public GlobalEditText(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
    }

    public GlobalEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {

        // Inflates with this as parent, so the layout's views become children of this LinearLayout
        // and the findViewById calls below search them; each id is resolved by name through
        // ResourcePluginUtils.
        inflate(context, ResourcePluginUtils.getLayoutId(context, "xt_love_global_eidttext"), this);
        mEditTextGlobal = findViewById(ResourcePluginUtils.getId(context, "et_global_full_function"));
        mButtonVerificationCode = findViewById(ResourcePluginUtils.getId(context, "btn_global_verification_code"));
        mImageViewControlConfidentiality = findViewById(ResourcePluginUtils.getId(context, "iv_global_control_confidentiality"));
        mLinearLayoutFrame = findViewById(ResourcePluginUtils.getId(context, "ll_global_frame"));
        llVerificationCode = findViewById(ResourcePluginUtils.getId(context, "ll_global_verification_code"));

    }

    /**
     * Dot-like characters that setNameRule turns into the middle dot.
     */
    private String[] symbols = new String[]{".", "。", "、", "丶", "·"};

    private void initData() {
        mEditTextGlobal.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes reach the listener only after setEditFocusClickListener has set
                // it; gaining focus also counts as a focus click.
                if (mEditFocClickListener != null) {
                    mEditFocClickListener.onFocusChange(hasFocus);
                    if (hasFocus) {
                        mEditFocClickListener.onFocusClick();
                    }
                }
            }
        });
        mEditTextGlobal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every edit, so an error frame from showErrorMessage is replaced by the
                // normal or input frame as soon as the text changes; emptying the field returns it
                // to the normal frame.
                if (s.length() == 0) {
                    setBackgroundResource("xt_love_edittext_frame_normal");
                } else {
                    setBackgroundResource("xt_love_edittext_frame_input");
                }

                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }

            }
        });

        //默认状态下隐藏controlConfidentiality
        mImageViewControlConfidentiality.setVisibility(View.GONE);
    }

    /**
     * Keeps one watcher only; a later call replaces the earlier one, and passing null stops
     * forwarding.
     */
    public void addTextChangedListener(onTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Takes a drawable name, not an id, and sets it on the outer frame rather than on the
     * EditText.
     */
    public void setBackgroundResource(String drawableResName) {
        mLinearLayoutFrame.setBackgroundResource(ResourcePluginUtils.getDrawableId(context, drawableResName));
    }

    public void setHint(int resid) {
        mEditTextGlobal.setHint(resid);
    }

    public void setHintTextColor(int color) {
        mEditTextGlobal.setHintTextColor(color);
    }

    public String getText() {
        return mEditTextGlobal.getText().toString();
    }

    public void setText(String text) {
        mEditTextGlobal.setText(text);
    }

    public void setSelection(int start) {
        mEditTextGlobal.setSelection(start);
    }

    public void setTextColor(int color) {
        mEditTextGlobal.setTextColor(color);
    }

    public void showErrorMessage() {
        setBackgroundResource("xt_love_edittext_frame_error");
    }

    /**
     * @description 设置大写格式
     */
    public void setTextCapCharacters() {

        // Replaces the whole input type, so a number type set earlier by setNumber is lost.
        mEditTextGlobal.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

    }

    public void closeErrorMessage() {
        setBackgroundResource("xt_love_edittext_frame_input");
    }

    /**
     * Appends a filter that drops a lone space and accepts each inserted chunk as a whole only
     * when ValidateUtils.checkAccountNew accepts it, otherwise inserting nothing.
     */
    public void onKeyListener() {

        // Copies the current filters into an array one slot longer so earlier filters, such as a
        // length limit, keep running before the new one.
        InputFilter[] mFilters = mEditTextGlobal.getFilters();
        InputFilter[] filters = new InputFilter[mFilters.length + 1];
        for (int i = 0; i < mFilters.length; i++) {
            filters[i] = mFilters[i];
        }

        filters[filters.length - 1] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // source is only the newly inserted text, not the whole field, so a pasted string
                // is judged as one unit.
                if (source != null) {

                    if (TextUtils.equals(source.toString(), " ")) {
                        return "";
                    }

                    if (ValidateUtils.checkAccountNew(source.toString())) {
                        return source;
                    }

                    return "";
                } else {
                    return source;
                }

            }
        };
        mEditTextGlobal.setFilters(filters);


    }

    /**
     * The size span covers the whole hint, so only the hint text changes size while typed text
     * keeps the EditText's own size; this hint replaces any hint set before.
     */
    public void setHintTextSize(String hintContent, int hintSize) {

        SpannableString spannableHint = new SpannableString(hintContent);//定义hint的值
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(hintSize, true);//设置字体大小 true表示单位是sp
        spannableHint.setSpan(sizeSpan, 0, spannableHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditTextGlobal.setHint(new SpannedString(spannableHint));
    }

    public void onEtRequestFocus() {
        mEditTextGlobal.requestFocus();
    }

    /**
     * Stores the listener used by the focus callback too and adds a click handler, so a tap on an
     * already focused field still reports onFocusClick.
     */
    public void setEditFocusClickListener(final OnEditFocusClickListener listener) {
        this.mEditFocClickListener = listener;
        mEditTextGlobal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditFocClickListener != null) {
                    mEditFocClickListener.onFocusClick();
                }
            }
        });
    }

    public static class OnEditFocusClickListener {

        public void onFocusClick() {

        }

        public void onFocusChange(boolean hasFocus) {

        }
    }

    /**
     * Passing 0 switches to number input without adding a length filter.
     */
    public void setNumber() {
        setNumber(0);
    }

    public void setNumber(int maxLength) {

        // Sets the input type to digits only; a type set earlier by setTextCapCharacters is
        // replaced.
        mEditTextGlobal.setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLength(maxLength);
    }

    /**
     * Appends a LengthFilter only when maxLength is positive; 0 or less adds nothing. Filters are
     * not replaced, so two calls with 6 and 4 leave both limits, and the smaller one wins.
     */
    public void setMaxLength(int maxLength) {

        //设置长度
        if (maxLength > 0) {

            InputFilter[] mFilters = mEditTextGlobal.getFilters();
            InputFilter[] filters = new InputFilter[mFilters.length + 1];
            for (int i = 0; i < mFilters.length; i++) {
                filters[i] = mFilters[i];
            }
            filters[filters.length - 1] = new InputFilter.LengthFilter(maxLength);
            mEditTextGlobal.setFilters(filters);

        }
    }

    /**
     * 支持中英文空格过滤
     */
    public void setProhibitChinese() {

        // Appends a filter that rejects a lone space and any inserted chunk containing a character
        // isChinese matches; pasting "ab中" inserts nothing at all, while "ab" passes.
        InputFilter[] mFilters = mEditTextGlobal.getFilters();
        InputFilter[] filters = new InputFilter[mFilters.length + 1];
        for (int i = 0; i < mFilters.length; i++) {
            filters[i] = mFilters[i];
        }
        filters[filters.length - 1] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (source != null) {
                    if (isChinese(source.toString()) || TextUtils.equals(source.toString(), " ")) {
                        return "";
                    } else {
                        return source;
                    }
                } else {
                    return source;
                }

            }
        };
        mEditTextGlobal.setFilters(filters);
    }

    /**
     * True as soon as one character matches; an empty string gives false.
     */
    private boolean isChinese(String strName) {
        char[] ch = strName.toCharArray();
        for (char c : ch) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    private boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Besides CJK ideographs this also matches CJK punctuation, general punctuation and the
        // halfwidth and fullwidth forms block, so a fullwidth letter such as ａ (U+FF41) also
        // counts.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }


    public void setNameRule() {

        InputFilter[] mFilters = mEditTextGlobal.getFilters();
        InputFilter[] filters = new InputFilter[mFilters.length + 1];
        for (int i = 0; i < mFilters.length; i++) {
            filters[i] = mFilters[i];
        }

        // Rebuilds each inserted chunk character by character: characters ValidateUtils.isChinese
        // accepts are kept, any of symbols becomes the middle dot, and spaces and all other
        // characters are dropped. For example ". 、" becomes "··".
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null) {
                    String data = source.toString();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < data.length(); i++) {
                        String s = String.valueOf(data.charAt(i));
                        if (ValidateUtils.isChinese(s)) {
                            stringBuffer.append(s);
                        } else if (!TextUtils.equals(s, " ")) {
                            for (String symbol : symbols) {
                                if (TextUtils.equals(symbol, s)) {
                                    stringBuffer.append("·");
                                    break;
                                }
                            }
                        }
                    }
                    return stringBuffer.toString();
                } else {
                    return source;
                }

            }
        };
        mEditTextGlobal.setFilters(filters);
    }


    /**
     * 设置输入框的属性
     */
    public void setPasswordFrame() {
        //显示眼睛图标
        mImageViewControlConfidentiality.setVisibility(View.VISIBLE);
        //隐藏输入框的密码
        hidePassword();
        // Each tap flips between the two states using isShowPassword; hidePassword ran just above,
        // so the field starts masked and the first tap reveals it.
        mImageViewControlConfidentiality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPassword) {
                    hidePassword();
                } else {
                    showPassword();
                }
            }
        });
    }


    /**
     * 隐藏密码
     */
    private void hidePassword() {
        isShowPassword = false;
        mImageViewControlConfidentiality.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_hide_password"));
        // PasswordTransformationMethod masks only the displayed characters; getText still returns
        // the real text.
        mEditTextGlobal.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * 显示密码
     */
    private void showPassword() {
        isShowPassword = true;
        mImageViewControlConfidentiality.setImageResource(ResourcePluginUtils.getDrawableId(context, "xt_love_show_password"));
        // HideReturnsTransformationMethod shows the characters as typed, ending the masking.
        mEditTextGlobal.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Returns true when the caller has accepted the request for a code; only then does the
     * countdown start.
     */
    public interface OnClickCodeListener {
        boolean onCheckAndGetCode();
    }

    public void setVerificationCodeFrame(final OnClickCodeListener onClickCodeListener) {

        // Switches the field to digits with a 6-character limit; calling this twice appends a
        // second length filter.
        setNumber(6);

        this.onClickCodeListener = onClickCodeListener;
        llVerificationCode.setVisibility(View.VISIBLE);
        mButtonVerificationCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCodeListener != null) {
                    if (onClickCodeListener.onCheckAndGetCode()) {
                        startCountDown();
                    }
                }
            }
        });
    }

    /**
     * Runs the same handler as a user tap, including onCheckAndGetCode and the countdown when it
     * returns true; before setVerificationCodeFrame the button has no handler to run.
     */
    public void onCodePerformClick() {

        //mButtonVerificationCode 为空时不执行点击
        if (mButtonVerificationCode != null) {
            mButtonVerificationCode.performClick();
        }
    }

    public void startCountDown() {

        // Cancels any running timer first so only one countdown drives the button at a time.
        cancelCountDown();

        // Arguments are 60000 ms in total and 1000 ms per tick, that is 60 ticks of one second.
        this.mCountDownTimerUtils = new CountDownTimerUtils(mButtonVerificationCode, 60000, 1000);
        mCountDownTimerUtils.start();
    }


    /**
     * 取消倒计时
     */
    public void cancelCountDown() {

        // Does nothing when no timer runs; clearing the field lets startCountDown create a fresh
        // one.
        if (this.mCountDownTimerUtils != null) {
            this.mCountDownTimerUtils.cancelTimer();
            this.mCountDownTimerUtils = null;
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditTextGlobal.setOnEditorActionListener(listener);
    }
}
