/*
 * Shows the SDK's user-center menu and turns each tapped entry into an action. When the view is
 * created, the fragment builds its presenter and then runs initView, initData and initEvent in
 * that order. Each of these steps checks the orientation. Landscape uses a ListView with
 * AccountManageGridAdapter, and portrait uses a GridView with UserCenterGridAdapter. Both are
 * bound to the same view id and filled from the presenter's list. Each step reads the fields the
 * step before it set, so the order matters. In landscape, onResume also resizes the dialog window
 * from dimensions stored in DataCenter.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.mvp.inter.IUserCenter;
import com.talvirio.center.sdk.mvp.presenter.UserCenterPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.adapter.AccountManageGridAdapter;
import com.talvirio.center.sdk.mvp.ui.adapter.UserCenterGridAdapter;
import com.talvirio.center.sdk.mvp.ui.common.WebActivityUt;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.gamesdk.constants.Constants;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;

import java.util.List;

/**
 * Implements IUserCenter.View so the presenter can call back into openSobotCustomer and
 * getViewContext.
 */
public class UserCenterFragment extends BaseUserCenterFragment implements IUserCenter.View{
    /**
     * Only one of mGridView and listView is assigned, chosen by orientation; the other stays null.
     */
    private GridView mGridView;
    private UserCenterPresenter presenter;
    /**
     * Set only in portrait, while adapterList is set only in landscape; each click listener reads
     * the adapter that matches its own widget.
     */
    private UserCenterGridAdapter adapter;
    private AccountManageGridAdapter adapterList;
    private TextView tvVersion;
    private TextView tvAbstract;
    private ListView listView;
    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }
    @Override
    public String getLayoutResName() {
        return "xt_love_activity_user_center";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initData asks it for the entry list and before any click
        // calls getMemberUrl, onJoinGroup or jumpPermissionPage.
        presenter=new UserCenterPresenter(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // The same id "gv_user_manager" is read as a ListView in landscape and as a GridView in
        // portrait, so the layout used for each orientation must hold a widget of the matching
        // type.
        if (ScreenOrientationUtil.isLandscape(getContext())){
            listView=getView("gv_user_manager");
        }else{
            mGridView=getView("gv_user_manager");
        }

        tvVersion=getView("tv_user_center_version");
        tvAbstract=getView("tv_user_center_abstract");

    }

    /**
     * Depends on initView having run first; otherwise the list or grid field and the two text
     * views are still null.
     */
    public void initData(){
        // Portrait and landscape both bind the same list; only the adapter and the widget differ.
        List<CustomerCenterBean> list=presenter.getDataList();
        if (ScreenOrientationUtil.isLandscape(getContext())){
            adapterList=new AccountManageGridAdapter(list);
            listView.setAdapter(adapterList);
        }else{
            adapter=new UserCenterGridAdapter(list);
            mGridView.setAdapter(adapter);
        }
        // Appends the version constant to whatever text the layout already gives this view, so a
        // label such as "Version " ends up as "Version " followed by VERSION_NAME. Running this
        // method a second time would append the version again.
        String content=tvVersion.getText().toString();
        tvVersion.setText(content+ Constants.VERSION_NAME);
        tvAbstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page with the host activity, so the fragment must still be attached
                // when the tap arrives.
                WebActivityUt.openAbstract(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape the dialog is sized from the configured window dimensions (dp)
        if (ScreenOrientationUtil.isLandscape(getContext())){
        // In landscape this fragment is expected to be shown as a dialog, since getDialog() is
        // dereferenced without a check; the attributes are cast back to WindowManager.LayoutParams
        // below when they are applied.
        ViewGroup.LayoutParams params= this.getDialog().getWindow().getAttributes();
        float scale = getResources().getDisplayMetrics().density;

        // The values are in pixels. For example, a width of 360 dp at density 3.0 gives 1080 px.
        int width = (int) (DataCenter.getInstance().windowWidth * scale);
        // The cast truncates rather than rounds; for example, 301 dp at density 2.75 gives 827.75,
        // which becomes 827 px.
        int height = (int) (DataCenter.getInstance().windowHeight * scale);
        params.width=width;
        params.height=height;
        // The window only takes the new width and height once the changed attributes are set back
        // on it.
        this.getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        // A colour value of 0 is fully transparent, so the window background does not show around
        // the layout.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
    }

    /**
     * Both branches map an entry's type to the same actions. Types without a case do nothing when
     * tapped.
     */
    private void initEvent() {
        if (ScreenOrientationUtil.isLandscape(getContext())){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the landscape adapter's list; the result is cast to
                    // CustomerCenterBean for its type.
                    CustomerCenterBean bean=(CustomerCenterBean) adapterList.getItem(position);
                    switch (bean.getType()){
                        case ACCOUNT_MANANGE:
                            // The same page codes, 11 here and 20 for VIEWING_EXPRESS, appear in
                            // the portrait branch, so a change to one branch must be repeated in
                            // the other.
                            CrustFragmentActivity.startCrustActivity(getActivity(),11);
                            break;
                        case VIP_SERVICE:
                            WebViewUt.showH5WebActivity(getActivity(),presenter.getMemberUrl(),"");
                            break;
                        case CUSTOMER_SERVICE:
                            WebActivityUt.openCustormer(getActivity(),true);
                            break;
                        case JOIN_GROUP:
                            presenter.onJoinGroup();
                            break;
                        case USER_AGREEMENT:
                            WebActivityUt.openUserAgreement(getActivity());
                            break;
                        case PRIVACY_POLICY:
                            WebActivityUt.openPrivacyAgreement(getActivity());
                            break;
                        case EXPRESS:
                            WebActivityUt.openExpress(getActivity());
                            break;
                        case THIRD_EXPRESS:
                            WebActivityUt.openThirdExpress(getActivity());
                            break;
                        case FAQ:
                            WebActivityUt.openFrequentlyAskedQuestion(getActivity());
                            break;
                        case CANCEL_AUTHORIZATION:
                            ShowUt.showCancelAuthorization(getActivity(), DataCenter.getInstance().getPrivacyListener());
                            break;
                        case SWITCH_ACCOUNT:
                            // Closes every activity tracked by SdkActivityManager before logging
                            // out, so no SDK screen stays open once the session ends.
                            SdkActivityManager.getInstance().deleteAllActivity();
                            XoCore.getInstance().doLogout();
                            break;
                        case VIEWING_EXPRESS:
                            CrustFragmentActivity.startCrustActivity(getActivity(),20);
                            break;
                        case CANCEL_JURISDICTION:
                            presenter.jumpPermissionPage();
                            break;
                        // Handled only in this landscape branch; in portrait, a tap on this type
                        // falls through the switch with no effect.
                        case ACCOUNT_Scanf:
                            // Starts the zxing CaptureActivity with startActivity, so no scan
                            // result is returned to this fragment.
                            Intent intent =new Intent(getActivity(), CaptureActivity.class);
                            getActivity().startActivity(intent);
                            break;
                    }
                }
            });
        }else{
            // The portrait counterpart of the landscape listener, reading from adapter instead of
            // adapterList.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomerCenterBean bean = (CustomerCenterBean) adapter.getItem(position);
                    switch (bean.getType()) {
                        case ACCOUNT_MANANGE:
                            CrustFragmentActivity.startCrustActivity(getActivity(), 11);
                            break;
                        case VIP_SERVICE:
                            WebViewUt.showH5WebActivity(getActivity(), presenter.getMemberUrl(), "");
                            break;
                        case CUSTOMER_SERVICE:
                            WebActivityUt.openCustormer(getActivity(),true);
                            break;
                        case JOIN_GROUP:
                            presenter.onJoinGroup();
                            break;
                        case USER_AGREEMENT:
                            WebActivityUt.openUserAgreement(getActivity());
                            break;
                        case PRIVACY_POLICY:
                            WebActivityUt.openPrivacyAgreement(getActivity());
                            break;
                        case EXPRESS:
                            WebActivityUt.openExpress(getActivity());
                            break;
                        case THIRD_EXPRESS:
                            WebActivityUt.openThirdExpress(getActivity());
                            break;
                        case FAQ:
                            WebActivityUt.openFrequentlyAskedQuestion(getActivity());
                            break;
                        case CANCEL_AUTHORIZATION:
                            ShowUt.showCancelAuthorization(getActivity(), DataCenter.getInstance().getPrivacyListener());
                            break;
                        case SWITCH_ACCOUNT:
                            // Same order as in landscape: tracked activities are cleared first,
                            // then the logout runs.
                            SdkActivityManager.getInstance().deleteAllActivity();
                            XoCore.getInstance().doLogout();
                            break;
                        case VIEWING_EXPRESS:
                            CrustFragmentActivity.startCrustActivity(getActivity(), 20);
                            break;
                        case CANCEL_JURISDICTION:
                            presenter.jumpPermissionPage();
                            break;
                    }
                }
            });
        }
    }

    /**
     * The presenter can call this, but here it does nothing, so the given customer data is
     * ignored.
     */
    @Override
    public void openSobotCustomer(SobotCustomerBean customerBean) {

    }

    @Override
    public Activity getViewContext() {
        // Gives the presenter the host activity; getActivity() returns null while the fragment is
        // detached.
        return getActivity();
    }
}
