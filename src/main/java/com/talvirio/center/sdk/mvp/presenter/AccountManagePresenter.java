/*
 * Runs the account-management screen. getSettingAdapter builds the grid rows from
 * AccountManageModel and keeps both the list and the adapter; updateUiData later edits them in
 * place after verification, a mobile change or a WeChat bind succeeds, so getSettingAdapter must
 * be called first. The verify and phone listeners are registered on the DataCenter singleton. The
 * presenter also routes a password change according to the mobile-binding state and asks the
 * server whether to show the cancellation tip.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.app.Activity;
import android.graphics.Color;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.dialog.CancellationTipDialog;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IBindAccountListener;
import com.talvirio.center.sdk.mvp.inter.IAccountManage;
import com.talvirio.center.sdk.mvp.inter.IPhoneManage;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.mvp.model.AccountManageModel;
import com.talvirio.center.sdk.mvp.model.CancellationModel;
import com.talvirio.center.sdk.mvp.ui.adapter.AccountManageGridAdapter;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESRIPTION 账号管理 Presenter
 */
public class AccountManagePresenter {

    private final IAccountManage.View mView;
    private final AccountManageModel mModel;
    private final Activity activity;

    public AccountManagePresenter(IAccountManage.View mView) {
        this.mView = mView;
        this.mModel = new AccountManageModel();
        // The activity is read once from the view and later used for resource lookups and dialogs.
        this.activity = mView.getViewContext();
    }

    /**
     * Both fields stay null until getSettingAdapter runs, and updateUiData reads them.
     */
    private AccountManageGridAdapter mAdapter;
    private List<CustomerCenterBean> mDataList;

    /**
     * Each call rebuilds both the list and the adapter, so later row updates go only to the newest
     * adapter.
     */
    public AccountManageGridAdapter getSettingAdapter(boolean isBindWx) {
        mDataList = mModel.getSettingListData(activity, isBindWx);
        mAdapter = new AccountManageGridAdapter(mDataList);
        return mAdapter;
    }

    /**
     * 更新UI数据
     *
     * @param type
     * @param content
     * @param contentColor
     */
    private void updateUiData(EnumType.UserItemType type, String content, String contentColor, boolean isBind, boolean showArrowRight) {
        // Only the first row whose type matches is updated. If no row matches, nothing changes and
        // the adapter is not refreshed.
        for (int i = 0; i < mDataList.size(); i++) {
            CustomerCenterBean customerCenterBean = mDataList.get(i);
            if (type != customerCenterBean.getType()) {
                continue;
            }

            customerCenterBean.setContent(content);
            // contentColor must be a string that Color.parseColor accepts, such as "#dcdcdc".
            // Otherwise that call throws IllegalArgumentException.
            customerCenterBean.setContentColor(Color.parseColor(contentColor));
            customerCenterBean.setBind(isBind);
            customerCenterBean.setShowArrowRight(showArrowRight);
            // The bean was edited in place, so this set keeps the same object. setList then pushes
            // the whole list to the adapter.
            mDataList.set(i, customerCenterBean);
            mAdapter.setList(mDataList);
            break;
        }
    }

    /**
     * On success the VERIFY row shows the verified text in #dcdcdc, is marked bound and hides its
     * arrow. On failure the row is left as it is.
     */
    public void setOnVerifyListener() {
        // 实名认证监听
        DataCenter.getInstance().setRealNameVerifyListener(new IRealNameVerify() {
            @Override
            public void onSuccess() {
                // 实名认证成功
                updateUiData(EnumType.UserItemType.VERIFY,
                        ResourcePluginUtils.getValueStringByResId(activity, "xt_love_real_name_verified"),
                        "#dcdcdc", true, false);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Only the success callback acts, by running onChangeMobileSuccess. Failure and cancel leave
     * the PHONE row unchanged.
     */
    public void setChangePhoneListener(boolean isChangePwd) {

        // 判断绑定手机号状态
        boolean isBindMobile = !DataCenter.getInstance().isBindMobile();
        // 变更手机号监听
        DataCenter.getInstance().setChangePhoneListener(new IPhoneManage() {
            @Override
            public void onSuccess() {
                onChangeMobileSuccess();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * The PHONE row shows the new number from DataCenter, is marked bound and keeps its right
     * arrow.
     */
    public void onChangeMobileSuccess() {
        // 绑定手机号成功
        String moblie = DataCenter.getInstance().getMoblie();
        updateUiData(EnumType.UserItemType.PHONE, moblie, "#dcdcdc", true, true);

        // 更新绑定手机号
        AccountBean accountBean = DataCenter.getInstance().getAccountBean();
        // Without an AccountBean only the UI is updated and nothing is saved. Each call replaces
        // the earlier "mobile" entry with a new one.
        if (accountBean != null) {
            if (accountBean.bindList == null) {
                accountBean.bindList = new ArrayList<>();
            }

            AccountBean.BindData bindData = new AccountBean.BindData();
            bindData.name = moblie;
            bindData.type = "mobile";
            // List.remove(Object) matches by equals, so the old entry is removed only if
            // getBindMobile returns an element that equals one in bindList.
            accountBean.bindList.remove(DataCenter.getInstance().getBindMobile());
            accountBean.bindList.add(bindData);

            // 保存用户数据
            DataCenter.getInstance().setAccountBean(accountBean);
        }
    }

    /**
     * 修改密码
     */
    public void changePassword() {

        // 判断绑定手机号状态
        boolean isBindMobile = DataCenter.getInstance().isBindMobile();
        // With a bound mobile the view goes straight to the change-password page. Otherwise a
        // dialog offers a choice: confirm opens phone binding via changePhone(true), and skip
        // continues with originalChangePassword.
        if (isBindMobile) {
            mView.toChangePwdPage();
        } else {
            ShowUt.showDialog(activity,
                    "xt_love_user_bing_phone_tip",
                    "xt_common_text_confirm",
                    "xt_love_skip",
                    new XtDialog.XtDialogCallback() {
                        @Override
                        public void onComfirm() {
                            mView.changePhone(true);
                        }

                        @Override
                        public void onCancel() {
                            mView.originalChangePassword();
                        }
                    });
        }


    }

    /**
     * 申请注销账号
     */
    public void applyCheck() {
        // The tip dialog is shown only when data.type is -1 or 4. optInt returns 0 for a missing
        // type, so a reply without one shows nothing.
        CancellationModel cancellationModel = new CancellationModel();
        cancellationModel.applyCheck(new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                try {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        int type = data.optInt("type");
                        // type为-1 或者4 时可展示APP提供文本内容
                        if (type == -1 || type == 4) {
                            new CancellationTipDialog(activity).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures and exceptions get only the base listener handling; no dialog is shown.
            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
            }
        });
    }

    /**
     * 绑定微信
     *
     * @param jsonObject
     */
    public void bindWechat(JSONObject jsonObject) {
        // The listener is read once before the request, so the result goes to the listener
        // registered at call time.
        final IBindAccountListener listener = DataCenter.getInstance().getBindAccountListener();

        AccountLoginRegisterModel accountModel = new AccountLoginRegisterModel();
        accountModel.onBindWechat(jsonObject, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);

                try {
                    JSONObject data = json.optJSONObject("data");
                    // Any exception while reading the reply is caught and printed, and the bind
                    // listener is not notified in that case.
                    String name = data.optString("name");
                    DataCenter.getInstance().setWeixinName(name);
                    // The BIND_WECHAT row shows the returned name in #999693, marked bound, with
                    // no right arrow.
                    updateUiData(EnumType.UserItemType.BIND_WECHAT, name, "#999693", true, false);
                    if (listener != null) {
                        listener.onBindCallback("weixin", true, name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                // Failures and exceptions both report "weixin" with false and a null name.
                if (listener != null) {
                    listener.onBindCallback("weixin", false, null);
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                if (listener != null) {
                    listener.onBindCallback("weixin", false, null);
                }
            }
        });
    }
}
