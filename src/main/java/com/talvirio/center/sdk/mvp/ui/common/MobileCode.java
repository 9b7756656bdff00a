/*
 * Six-cell code entry backed by a hidden EditText. Accepted characters are appended to codes and
 * the field itself is kept empty, so typed text only appears in the cells. showCode copies codes
 * into the six TextViews in order and hides unused cells, then callBack reports onSucess when six
 * characters are held and onInput otherwise. Construction inflates the layout, focuses etCode,
 * schedules the keyboard and installs a delete-key handler that drops the last character. Callers
 * then choose a mode: onMobileCode takes digits through a TextWatcher, and onIdverifiedCode takes
 * digits with an optional final X through an InputFilter.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.ValidateUtils;
import com.talvirio.common.utils.XHHDLogger;

import java.util.ArrayList;
import java.util.List;

public class MobileCode extends LinearLayout {
    private final Context context;
    /**
     * Holds one character per element, and index i is drawn in viewList index i. The handlers here
     * never let it grow past six entries.
     */
    public List<String> codes =  new ArrayList<String>();

    public TextView tvCode01, tvCode02, tvCode03, tvCode04, tvCode05, tvCode06;
    public EditText etCode;

    private InputMethodManager imm;

    /**
     * The six cells in display order as filled by initView; showCode indexes them in parallel with
     * codes.
     */
    private List<TextView> viewList = new ArrayList<TextView>();

    private OnInputListener onInputListener;

    /**
     * initView must run before initData, because initData calls methods on etCode and initView is
     * what looks it up.
     */
    public MobileCode(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
    }

    public MobileCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The layout and view ids are resolved by resource name through ResourcePluginUtils at run
        // time, so these names must match the layout resource.
        inflate(context, ResourcePluginUtils.getLayoutId(context,"xt_love_view_mobile_code"), this);
        tvCode01 = findViewById(getVid("tv_view_code01"));
        tvCode02 = findViewById(getVid("tv_view_code02"));
        tvCode03 = findViewById(getVid("tv_view_code03"));
        tvCode04 = findViewById(getVid("tv_view_code04"));
        tvCode05 = findViewById(getVid("tv_view_code05"));
        tvCode06 = findViewById(getVid("tv_view_code06"));
        etCode = findViewById(getVid("et_input_mobile_code"));

        viewList.add(tvCode01);
        viewList.add(tvCode02);
        viewList.add(tvCode03);
        viewList.add(tvCode04);
        viewList.add(tvCode05);
        viewList.add(tvCode06);
    }

    private int getVid(String viewName) {
        return ResourcePluginUtils.getId(context,viewName);
    }

    private void initData() {

        // 先请求焦点，然后再弹出键盘
        etCode.requestFocus();
        // 允许长按
        etCode.setLongClickable(true);
        showSoftInput();

        // 按 删除键的处理逻辑
        etCode.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the ACTION_DOWN of the delete key is consumed, so one press removes one
                // character. With codes empty it returns false and the EditText handles the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (codes.size() > 0) {
                            codes.remove(codes.size() - 1);
                            showCode();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 短信验证码输入
     * 输入后的回调在：TextWatcher 监听文字变化的方法中
     */
    public void onMobileCode() {
        // 设置输入类型
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Each change is read and then the field is cleared at once; that setText("") fires
        // afterTextChanged again with empty text, which the length check returns on. A 6-character
        // entry replaces codes outright: pasting "123456" fills six cells and calls
        // onSucess("123456"). A single character is appended while fewer than six are held. Other
        // lengths, such as a 4-character paste, are dropped.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.length() <= 0) {
                    return;
                }
                String data = editable.toString().trim();
                // 清空文本框，使其不显示
                etCode.setText("");

                // 输入回调
                if (data.length() == 6) {
                    codes.clear();
                    for (int i = 0; i < data.length(); i++) {
                        codes.add(String.valueOf(data.charAt(i)));
                    }
                    showCode();
                } else if (codes.size() < 6 && data.length() == 1) {
                    codes.add(data);
                    showCode();
                }
            }
        });
    }

    /**
     * 输入身份证号码
     */
    public void onIdverifiedCode() {
        // setFilters replaces any filters already on etCode. The filter returns empty text for
        // non-null input, so nothing is inserted into the field and accepted characters go to
        // codes instead.
        etCode.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        if(source == null){
                            return null;
                        }
                        String input = source.toString();

                        XHHDLogger.getInstance().d("身份证号 source: " + input);
                        if (input.length() == 1) {
                            // 键盘输入或者只复制了一个字符
                            int size = codes.size();

                            if (size < 6) {
                                // The sixth cell (size 5) also accepts x or X, stored as
                                // upper-case "X". For example, with five digits held, typing "x"
                                // makes codes size 6 ending in "X", and callBack fires onSucess.
                                if (size == 5) {
                                    // 靠近末尾，考虑是否可能含有 x
                                    if (TextUtils.equals(input, "x")
                                            || TextUtils.equals(input, "X")
                                            || ValidateUtils.isNumeric(input)) {
                                        // 这个时候输入的是数字或者是 x
                                        if(TextUtils.equals(input, "x")){
                                            input = "X";
                                        }
                                        codes.add(input);
                                        showCode();
                                    }
                                } else {
                                    if (ValidateUtils.isNumeric(input)) {
                                        codes.add(input);
                                        showCode();
                                    }
                                }
                            }

                        } else if (input.length() == 6){
                            // 复制了 6 个字符
                            codes.clear();

                            // 需要进行字符的过滤
                            for (int i = 0; i < input.length(); i++) {
                                // A 6-character paste has already cleared codes, so it always
                                // replaces earlier input. Positions 0 to 4 must be digits and the
                                // first non-digit stops the loop, so "12a456" leaves ["1","2"].
                                // The last character may be a digit, x or X.
                                String s = String.valueOf(input.charAt(i));
                                if (i == input.length() - 1) {
                                    // 最后一个字符的判断
                                    if (TextUtils.equals(s, "x")
                                            || TextUtils.equals(s, "X")
                                            || ValidateUtils.isNumeric(s)) {
                                        if(TextUtils.equals(s, "x")){
                                            s = "X";
                                        }
                                        codes.add(s);
                                    }
                                } else {
                                    if (ValidateUtils.isNumeric(s)) {
                                        codes.add(s);
                                    } else {
                                        break;
                                    }
                                }
                            }

                            showCode();

                            // 不进行文字的填充
                            return "";
                        }

                        // 不进行字符的粘贴
                        return "";
                    }
                }
        });
    }

    /**输入*/
    private void showCode() {
        // With codes empty, closeCode hides every cell. Otherwise the first size cells show their
        // characters and the rest are hidden and cleared; size 3 shows cells 0–2 and hides 3–5.
        // callBack runs in both cases, so deleting the last character still reports onInput.
        int size = codes.size();
        if (size == 0) {
            closeCode();
        } else {
            for (int i = 0; i < viewList.size(); i++) {
                TextView view = viewList.get(i);
                if (i <= size - 1) {
                    view.setText(codes.get(i));
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    view.setText("");
                }
            }
        }

        callBack();
    }

    private void closeCode() {
        for (int i = 0; i < viewList.size(); i++) {
            TextView view = viewList.get(i);
            view.setVisibility(View.GONE);
            view.setText("");
        }
    }

    private void setTextCode(TextView textView, String code) {
        textView.setText(code);
        if (StringUtil.isStringEmpty(code)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
    * 展示键盘，上来时默认显示
    */
    public void showSoftInput() {
        // The request is posted on etCode with a 200 ms delay instead of being made at once, so it
        // runs after the constructor and the focus request have finished. It is skipped when imm
        // or etCode is null.
        if (null != imm && null != etCode) {
            // 确保键盘显示出
            etCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(etCode, 0);
                }
            }, 200);
        }
    }

    private void callBack() {
        if (null == onInputListener) {
            return;
        }

        // Exactly six held characters report onSucess with the joined string. Any other count,
        // including zero after deletions, reports onInput. Nothing is sent when no listener is
        // set.
        if (codes.size() == 6) {
            onInputListener.onSucess(getMobileCode());
        } else {
            onInputListener.onInput();
        }

    }

    /**
     * 获取验证码内容
     */
    public String getMobileCode() {
        // Joins codes in order, so ["1","2","X"] gives "12X"; empty codes gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }

        return sb.toString();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * onSucess fires on every change that leaves six characters, so pasting six digits twice
     * reports twice. onInput fires on every other change.
     */
    public interface OnInputListener {
        /**未输入完整*/
        void onInput();
        /**输入完成*/
        void onSucess(String code);
    }
}
