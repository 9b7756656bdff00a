/*
 * Keystrokes and pastes into the hidden etCode pass through one InputFilter, which validates them,
 * updates codes and calls showCode to copy codes into the cells. A key listener drops the last
 * character on delete. Cells are never hidden; unfilled ones just receive empty text. No listener
 * hears about input or completion, so callers read the value with getNationalCode. The only
 * callback is set by setEditClickListener, which forwards taps on the field.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.ValidateUtils;
import com.talvirio.common.utils.XHHDLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 18-cell ID entry split into 6 area, 8 birth and 4 trailing cells. An input filter keeps the
 * EditText empty and stores accepted characters in codes.
 */
public class NationaIdentificatEditText extends LinearLayout {
    private final Context context;
    /**
     * Only the handlers below change it. It holds at most 18 entries, all digits, except that
     * index 17 may hold "X".
     */
    private List<String> codes = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    private OnEditClickListener listener;


    public EditText etCode;
    //区域码
    private TextView tvAreaCode01,tvAreaCode02,tvAreaCode03,tvAreaCode04,tvAreaCode05,tvAreaCode06;
    //出生码
    private TextView tvBirth01,tvBirth02,tvBirth03,tvBirth04,tvBirth05,tvBirth06,tvBirth07,tvBirth08;
    //唯一编码
    private TextView tvOnly01,tvOnly02,tvOnly03,tvOnly04;

    /**
     * initView runs first because initData configures etCode, which initView looks up.
     */
    public NationaIdentificatEditText(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
    }

    public NationaIdentificatEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        // Views are found by resource name at run time, so each name here must exist in the
        // inflated layout.
        inflate(context, ResourcePluginUtils.getLayoutId(context,"xt_love_view_nationa_identificat"), this);
        etCode = findViewById(getVid("et_national_id_code"));
        tvAreaCode01 = findViewById(getVid("tv_national_area_code01"));
        tvAreaCode02 = findViewById(getVid("tv_national_area_code02"));
        tvAreaCode03 = findViewById(getVid("tv_national_area_code03"));
        tvAreaCode04 = findViewById(getVid("tv_national_area_code04"));
        tvAreaCode05 = findViewById(getVid("tv_national_area_code05"));
        tvAreaCode06 = findViewById(getVid("tv_national_area_code06"));
        tvBirth01 = findViewById(getVid("tv_national_birth01"));
        tvBirth02 = findViewById(getVid("tv_national_birth02"));
        tvBirth03 = findViewById(getVid("tv_national_birth03"));
        tvBirth04 = findViewById(getVid("tv_national_birth04"));
        tvBirth05 = findViewById(getVid("tv_national_birth05"));
        tvBirth06 = findViewById(getVid("tv_national_birth06"));
        tvBirth07 = findViewById(getVid("tv_national_birth07"));
        tvBirth08 = findViewById(getVid("tv_national_birth08"));
        tvOnly01 = findViewById(getVid("tv_national_only01"));
        tvOnly02 = findViewById(getVid("tv_national_only02"));
        tvOnly03 = findViewById(getVid("tv_national_only03"));
        tvOnly04 = findViewById(getVid("tv_national_only04"));

        // codes index i is shown in textViewList index i, so this order (6 + 8 + 4 = 18) must match
        // the layout.
        textViewList.add(tvAreaCode01);
        textViewList.add(tvAreaCode02);
        textViewList.add(tvAreaCode03);
        textViewList.add(tvAreaCode04);
        textViewList.add(tvAreaCode05);
        textViewList.add(tvAreaCode06);
        textViewList.add(tvBirth01);
        textViewList.add(tvBirth02);
        textViewList.add(tvBirth03);
        textViewList.add(tvBirth04);
        textViewList.add(tvBirth05);
        textViewList.add(tvBirth06);
        textViewList.add(tvBirth07);
        textViewList.add(tvBirth08);
        textViewList.add(tvOnly01);
        textViewList.add(tvOnly02);
        textViewList.add(tvOnly03);
        textViewList.add(tvOnly04);
    }

    private int getVid(String viewName) {
        return ResourcePluginUtils.getId(context,viewName);
    }

    private void initData() {
        // 允许长按
        etCode.setLongClickable(true);
        // A single character is appended if it is a digit. At position 18 (size 17), x or X is
        // also accepted and stored as "X". A paste of exactly 15 or 18 characters rebuilds codes.
        // Other lengths are discarded. "" is returned so nothing reaches the EditText.
        etCode.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        // A null source returns null, which leaves the change as the framework
                        // proposed it.
                        if(source == null){
                            return null;
                        }
                        String input = source.toString();

                        XHHDLogger.getInstance().d("身份证号 source: " + input);
                        if (input.length() == 1) {
                            // 键盘输入或者只复制了一个字符
                            int size = codes.size();

                            // Once 18 are held, further single characters are ignored. For
                            // example, with 17 digits held, typing "x" appends "X" and makes size
                            // 18, and a digit typed after that is dropped.
                            if (size < 18) {
                                if (size == 17) {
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

                        } else if (input.length() == 18 || input.length() == 15){
                            // 复制了 18 或 15 个字符
                            codes.clear();

                            // 需要进行字符的过滤
                            for (int i = 0; i < input.length(); i++) {
                                // A paste that starts with a non-digit leaves codes empty.
                                // "12345678901234567x" becomes "12345678901234567X", while
                                // "123A45678901234567" keeps only "123", because the loop stops at
                                // the first non-digit before index 17.
                                String s = String.valueOf(input.charAt(i));
                                // The 18th character, the only place where X is allowed. A
                                // 15-character paste keeps digits only; up to 3 more characters
                                // can then be typed, and the 18th may be X.
                                if (i == 17) {
                                    // 最后一个字符的判断
                                    if (TextUtils.equals(s, "x")
                                            || TextUtils.equals(s, "X")
                                            || ValidateUtils.isNumeric(s)) {
                                        if(TextUtils.equals(s, "x")){
                                            s = "X";
                                        }
                                        // An invalid 18th character is skipped without clearing
                                        // the 17 before it, so codes ends at 17 entries.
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

                            // Runs even when the paste kept nothing, so the cells are blanked
                            // after a rejected paste.
                            showCode();

                            // 不进行文字的填充
                            return "";
                        }

                        // 不进行字符的粘贴
                        return "";
                    }
                }
        });
        // 按 删除键的处理逻辑
        etCode.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the ACTION_DOWN of delete is consumed, removing one character per press.
                // With codes empty the key returns false and goes to the EditText.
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
     * Each call installs a new click listener on etCode. The inner class checks the parameter
     * passed here, so passing null leaves taps with no effect.
     */
    public void setEditClickListener(OnEditClickListener listener){
        this.listener = listener;
        etCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onEditClick();
                }
            }
        });
    }


    /**输入*/
    private void showCode() {
        // Cells keep their visibility. The first size cells get their characters and the rest get
        // empty text, so size 15 leaves the last three cells blank. Nothing is reported to any
        // listener.
        int size = codes.size();
        if (size == 0) {
            closeCode();
        } else {
            for (int i = 0; i < textViewList.size(); i++) {
                TextView view = textViewList.get(i);
                if (i <= size - 1) {
                    view.setText(codes.get(i));
                } else {
                    view.setText("");
                }
            }
        }
    }

    /**
     * Blanks every cell; showCode uses it when codes is empty.
     */
    private void closeCode() {
        for (TextView view : textViewList){
            view.setText("");
        }
    }

    /**
     * Returns whatever has been accepted, which may be shorter than 18 characters, such as 15
     * after a 15-character paste, so a length check is left to the caller.
     */
    public String getNationalCode(){
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code);
        }
        return builder.toString();
    }

    /**
     * Fired on taps on etCode once setEditClickListener has been called with a non-null listener.
     */
    public interface OnEditClickListener{
        void onEditClick();
    }
}
