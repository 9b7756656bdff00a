/*
 * Asks for the last six characters of the user's ID through a MobileCode widget and checks them
 * with RealNameVerifyModel. sourceType is read from the intent in onCreate, before any view
 * exists. When the widget reports complete input, the entered characters are joined and sent to
 * the server. If the response's result is true and the screen was opened for account cancellation,
 * it opens CrustFragmentActivity (id 18) with the IDVERIFIED type and clears the cancellation
 * activities. For any other source it opens a web page through WebActivityUt. A false result shows
 * the server's message as a toast.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.model.RealNameVerifyModel;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.MobileCode;
import com.talvirio.center.sdk.mvp.ui.common.WebActivityUt;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名验证（输入后6位）
 */
public class IdverifiedCodeFragment extends BaseFragment {


    public static final String SOURCE_TYPE = "source_type";
    // 账号注销
    public static final int CANCELLATION = 3;

    private MobileCode mobileCode;
    private int sourceType;

    public static IdverifiedCodeFragment newInstance() {
        return new IdverifiedCodeFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_idverified_code";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_authentication";
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        // Defaults to 0, so any source other than CANCELLATION takes the web-page path on success.
        sourceType = intent.getIntExtra(SOURCE_TYPE, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mobileCode = getView("mc_idverified_code");
    }

    private void initData() {

        //横屏时控制软键盘布局问题
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            mobileCode.etCode.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            mobileCode.etCode.setSingleLine();
        }

        mobileCode.onIdverifiedCode();
        mobileCode.setOnInputListener(new MobileCode.OnInputListener() {
            @Override
            public void onSucess(String code) {

                // The code argument is not used; the string is rebuilt from mobileCode.codes in
                // order, e.g. entries "1","2","3","4","5","X" give "12345X". Appending "" adds
                // nothing, and trim removes only outer whitespace.
                StringBuilder builder = new StringBuilder();
                for (String s : mobileCode.codes) {
                    builder.append(s).append("");
                }
                String lastSix = builder.toString().trim();
                idverifiedLastSix(lastSix);
            }

            @Override
            public void onInput() {

            }
        });

        hideAgreement();
        hideCustomerService();

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 实名验证（输入后6位）
     *
     * @param lastSix 后6位
     */
    private void idverifiedLastSix(String lastSix) {
        RealNameVerifyModel model = new RealNameVerifyModel();

        model.idverifiedLastSix(lastSix, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject data, String msg) throws JSONException {
                super.onHttpSuccess(code, data, msg);

                // If the response has no "data" object, the callback does nothing: no toast and no
                // navigation.
                JSONObject jsonObject = data.optJSONObject("data");
                if (jsonObject != null) {

                    // optBoolean returns false when "result" is missing, so a missing flag counts
                    // as a failed check.
                    boolean result = jsonObject.optBoolean("result");

                    String errorMsg = jsonObject.optString("msg");

                    // 根据result判断是否验证成功
                    if (result) {

                        if (sourceType == CANCELLATION) {
                            // The next screen starts before the cancellation activities are
                            // cleared and this screen finishes, so the task is never left with no
                            // screen.
                            Intent intent = new Intent();
                            intent.putExtra(ExamineCancellationFragment.TYPE, ExamineCancellationFragment.IDVERIFIED);
                            CrustFragmentActivity.startCrustActivity(getActivity(), 18, intent);

                            SdkActivityManager.getInstance().deleteAllCancellationActivity();
                            finish();

                        } else {
                            WebActivityUt.openViewingExpress(getActivity());
                            finish();
                        }

                    } else {

                        ShowUt.makeToast(getActivity(), errorMsg);
                    }
                }
            }
        });
    }
}
