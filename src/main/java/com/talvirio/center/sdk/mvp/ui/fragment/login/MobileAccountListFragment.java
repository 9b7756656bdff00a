/*
 * Shows the accounts linked to one phone number in a dialog-style list and logs in with the chosen
 * one. onViewCreated builds the presenter first, then initView binds the views and initData reads
 * the number and source type from the host activity's intent and the account array from the shared
 * DataCenter. initData then orders the accounts, fills the adapter, preselects the first entry and
 * sizes the list. Tapping a row replaces the shared jsonObject selection, the login button hands
 * that selection to the presenter, and the presenter's onLoginSuccess callback closes every
 * activity. onDestroy clears the DataCenter array.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.mvp.inter.IMobileAccountList;
import com.talvirio.center.sdk.mvp.presenter.MobileAccountListPresenter;
import com.talvirio.center.sdk.mvp.ui.adapter.MobileAccountListAdapter;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileAccountListFragment extends BaseFragment implements IMobileAccountList.View {

    /**
     * Extra keys shared with the screen that launches this one; MOBILE and TYPE are read here, but
     * the accounts themselves come from DataCenter and not from the MOBILE_ACCOUNT_LIST extra.
     */
    public static final String MOBILE_ACCOUNT_LIST = "mobile_account_list";
    public static final String EXTENSION = "extension";
    public static final String TYPE = "source_type";
    public static final int PHONE = 0;
    public static final int SHANYAN = 1;
    public static final String MOBILE= "mobile";

    private IMobileAccountList.Presenter presenter;
    /**
     * Currently selected account. It stays null when the list is empty and nothing is tapped, and
     * it is passed to the presenter as it stands on login.
     */
    private JSONObject jsonObject;
    private ListView listView;
    private TextView tvAccount;
    private Button btnLogin;
    private MobileAccountListAdapter adapter;

    /**
     * Source passed by the caller under TYPE, PHONE when the extra is absent; the presenter reads
     * it through getSourceType.
     */
    private int sourceType;

    private final List<JSONObject> mobileAccountList = new ArrayList<>();

    private String mobile;

    public static MobileAccountListFragment newInstance() {
        return new MobileAccountListFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_mobile_account_list";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_mobile_account_list";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initData wires the login button that calls it.
        presenter = new MobileAccountListPresenter(this);

        initView();
        initData();
    }

    private void initView() {
        listView = getView("lv_mobile_account_list");
        tvAccount = getView("tv_mobile_account_lists_username");
        btnLogin = getView("btn_mobile_account_list_login");
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape the dialog window takes the DataCenter width and height, multiplied by
        // density as dp values: 360 at density 2.0 gives 720 px. The transparent background lets
        // the layout's own shape show through.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            float scale = getResources().getDisplayMetrics().density;
            int width = (int) (DataCenter.getInstance().windowWidth * scale);
            int height = (int) (DataCenter.getInstance().windowHeight * scale);
            params.width = width;
            params.height = height;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initData() {
        Intent intent = getActivity().getIntent();

        mobile = intent.getStringExtra(MobileAccountListFragment.MOBILE);
        if (StringUtil.isStringEmpty(mobile)) {
            mobile = "01234567891";
        }

        sourceType = intent.getIntExtra(TYPE, PHONE);

        try {
            JSONArray jsonArray = DataCenter.getInstance().getJsonMobileAccountList();
            if (jsonArray != null) {
                // Entries whose regSource maps to phone registration are inserted at index 0 and
                // all others are appended, so the last phone entry seen ends up first: A(other),
                // B(phone), C(phone) becomes C, B, A. Elements that are not objects are skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject phoneObject = jsonArray.optJSONObject(i);
                    if (phoneObject != null) {
                        String regSource = phoneObject.optString("regSource");
                        if (EnumType.RegSourceMode.PHONE_REGISTER_MODE.equals(EnumType.RegSourceMode.obtain(regSource))) {
                            //手机号注册放到第一个
                            mobileAccountList.add(0, phoneObject);
                        } else {
                            mobileAccountList.add(phoneObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception keeps the entries added so far, and the screen is still built from
            // them.
            e.printStackTrace();
        }

        adapter = new MobileAccountListAdapter(mobileAccountList);
        listView.setAdapter(adapter);

        // The first entry after ordering is preselected and its account shown; with an empty list
        // nothing is selected.
        if (mobileAccountList.size() > 0) {
            jsonObject = mobileAccountList.get(0);
            tvAccount.setText(jsonObject.optString("account"));
        }

        listView.setOnItemClickListener(onItemClickListener);

        btnLogin.setEnabled(true);
        btnLogin.setText(resourceID.stringValue("xt_love_text_login"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTokenLogin(jsonObject);
            }
        });

        hideAgreement();

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // More than four rows cap the list at 178 dp so it scrolls; two to four rows take 44.5 dp
        // each, so 3 rows give 133.5 dp; zero or one row keeps the layout height.
        if (adapter != null) {
            int mobileCount = adapter.getCount();
            if (mobileCount > 4) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                params.height = dip2px(89 * 2);
                listView.setLayoutParams(params);
            } else if (mobileCount > 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                params.height = dip2px(mobileCount * 44.5f);
                listView.setLayoutParams(params);
            }

            // Landscape replaces whatever height was set above with a fixed 72 dp, whatever the
            // row count.
            if (ScreenOrientationUtil.isLandscape(getContext())) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) listView.getLayoutParams();
                params.height = dip2px(72);
                listView.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared array so it is not kept once this screen is gone.
        DataCenter.getInstance().setJsonMobileAccountList(null);
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public void onLoginSuccess() {
        closeAllActivity();
    }

    private final AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row becomes the selection used by the login button, the adapter
                    // is told the new position, and the account label follows.
                    jsonObject = (JSONObject) adapter.getItem(position);
                    adapter.changeSelected(position);
                    tvAccount.setText(jsonObject.optString("account"));
                }
            };
}
