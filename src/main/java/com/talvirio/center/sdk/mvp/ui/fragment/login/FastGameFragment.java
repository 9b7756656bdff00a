/*
 * Shows the guest account and password stored in DataCenter, each formatted into a string
 * resource, and lets the user send them to a phone or start the game. Both the start button and
 * the back button call presenter.onCallbackMerge before closeAllActivity, so leaving the screen
 * either way takes the same path. A key-down listener that always answers true is exposed to the
 * host activity. onResume resizes the dialog in landscape the same way the account login screen
 * does.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IFastGame;
import com.talvirio.center.sdk.mvp.inter.IKeyDownListener;
import com.talvirio.center.sdk.mvp.presenter.FastGamePresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;

// 快速开始页面的fragment
public class FastGameFragment extends BaseFragment implements IFastGame.View {
    private FastGamePresenter presenter;
    private TextView tvAccount;
    private TextView tvPassword;
    private Button btnSendAccount;
    private Button btnStartGame;
    /**
     * isKeyDown returns true unconditionally; the host activity obtains this listener through
     * getKeyDownListener.
     */
    private IKeyDownListener listener = new IKeyDownListener() {
        @Override
        public boolean isKeyDown() {
            return true;
        }
    };

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_fast_game";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_fast_game";
    }

    public static FastGameFragment newInstance() {
        return new FastGameFragment();
    }

    public IKeyDownListener getKeyDownListener() {
        return listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initData, because the start and back listeners call it.
        presenter = new FastGamePresenter(this);
        initView();
        initData();
    }

    private void initView() {
        tvAccount = getView("tv_fast_game_account");
        tvPassword = getView("tv_fast_game_password");
        btnSendAccount = getView("btn_send_account_reach_mobile");
        btnStartGame = getView("btn_fast_game_start");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Landscape sizing converts DataCenter's stored width and height to pixels with the
        // display density; for example, 300 at density 3.0 becomes 900 px.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            float scale = getResources().getDisplayMetrics().density;
            int windowWidth = (int) (DataCenter.getInstance().windowWidth * scale);
            int windowHeight = (int) (DataCenter.getInstance().windowHeight * scale);
            params.width = windowWidth;
            params.height = windowHeight;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Left empty; the screen is left only through the start or back buttons.
     */
    @Override
    public void onLoginSuccess() {

    }

    private void initData() {
        String accountFormat = resourceID.stringValue("xt_love_your_account");
        // String.format places the stored guest account into the resource template, so the value
        // shows up only where the template has a matching format specifier.
        String account = String.format(accountFormat, DataCenter.getInstance().getAccount());
        String passwordFormat = resourceID.stringValue("xt_love_your_password");
        String password = String.format(passwordFormat, DataCenter.getInstance().getPassword());
        SpannableString styledAccount = new SpannableString(account);
        // The bold span runs from offset 5 to the end, leaving the first five characters in
        // regular weight; for example, a 12-character label bolds characters 5 through 11. setSpan
        // needs the formatted text to be at least five characters long.
        styledAccount.setSpan(new StyleSpan(Typeface.BOLD), 5, account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAccount.setText(styledAccount);
        SpannableString styledPassword = new SpannableString(password);
        styledPassword.setSpan(new StyleSpan(Typeface.BOLD), 5, password.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPassword.setText(styledPassword);

        btnSendAccount.setText(resourceID.stringValue("xt_love_send_accpass_reach_mobile"));
        // The send button is enabled explicitly here, so it does not depend on the enabled state
        // set in the layout.
        btnSendAccount.setEnabled(true);
        btnSendAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrustFragmentActivity.startCrustActivity(getActivity(), 8);
            }
        });

        btnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is notified before the activities close, so its callback runs
                // while this fragment is still attached.
                presenter.onCallbackMerge();
                closeAllActivity();
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCallbackMerge();
                closeAllActivity();
            }
        });

        hideAgreement();
        setDeleteView();
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }
}
