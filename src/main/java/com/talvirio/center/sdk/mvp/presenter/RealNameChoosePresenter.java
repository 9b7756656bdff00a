/*
 * Handles real-name verification through Alipay. onAlipaylLink fetches a URL for the view, and
 * onAlipayRealName submits an auth code. Before submitting, onRealStatus checks the anti-addiction
 * status in the ConfigureBean to decide whether to set isRealStatus. When sourceType is 1, that
 * flag picks the step after a successful check, and source type 1 also logs events and closes all
 * SDK activities. Other source types only tell the view. Every success marks DataCenter as
 * verified and then notifies any registered real-name listener.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IRealNameChooseListener;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.mvp.model.RealNameVerifyModel;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.center.sdk.task.CheckEnterTask;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameChoosePresenter implements IRealNameChooseListener.Presenter {
    private final RealNameVerifyModel mModel;
    private IRealNameChooseListener.View view;

    /**
     * This flag is set by onRealStatus and read in the success callback to choose between starting
     * CheckEnterTask and sending the login callback directly.
     */
    private boolean isRealStatus;

    public RealNameChoosePresenter(IRealNameChooseListener.View view) {
        this.view = view;
        mModel = new RealNameVerifyModel();
    }


    @Override
    public void onAlipaylLink() {
        mModel.onAlipaylLink(new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                try {
                    String url = json.optString("data");
                    // For a JSON null, optString can give the literal text "null". That text and
                    // an empty string are both ignored, and then the view gets no link.
                    if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                        view.onAliLink(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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

    @Override
    public void onAlipayRealName(String authCode, final int sourceType) {
        // This runs before the request, so isRealStatus is settled by the time the success
        // callback reads it.
        onRealStatus(sourceType);
        mModel.onAlipaylRealName(authCode, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                DataCenter.getInstance().setRealNameVerify(true);
                //实名认证成功上报
                if (sourceType == 1) {
                    UploadTrackSdk.logEvent(view.getViewContext(), "sdk_idverified_choose_zfb_success");
                    UploadTrackSdk.logFirstEvent(view.getViewContext(),
                            "sdk_idverified_choose_zfb_success_first");
                }

                if (sourceType == 1) {
                    // With source type 1, all SDK activities are closed first. Then CheckEnterTask
                    // starts if isRealStatus is set; otherwise the login callback receives the
                    // cached enum type and the current user.
                    SdkActivityManager.getInstance().deleteAllActivity();
                    if (isRealStatus) {
                        CheckEnterTask checkEnterTask = new CheckEnterTask();
                        checkEnterTask.start();
                    } else {
                        XoCore.getInstance().onLoginCallback(DataCenter.getInstance().getEnumTypeCache(), DataCenter.getInstance().getCurrUserBean());
                    }
                } else {
                    // Any source type other than 1 only tells the view.
                    view.onVerifySuccess();
                }

                //回调
                IRealNameVerify realNameVerifyListener = DataCenter.getInstance().getRealNameVerifyListener();
                if (null != realNameVerifyListener) {
                    realNameVerifyListener.onSuccess();
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                // A failure logs an event only for source type 1; nothing else is notified.
                if (sourceType == 1) {
                    UploadTrackSdk.logEvent(view.getViewContext(), "sdk_idverified_choose_zfb_fail");
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                if (sourceType == 1) {
                    UploadTrackSdk.logEvent(view.getViewContext(), "sdk_idverified_choose_zfb_fail");
                }
            }
        });
    }

    public void onRealStatus(int sourceType) {
        // The status defaults to 2, so with no ConfigureBean and sourceType 1 the flag is set.
        // Status 1 with sourceType 1, or status 2 with sourceType 0, leaves it unchanged.
        int status = 2;
        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        if (configureBean != null) {
            status = configureBean.antiAddictionBean.status;
        }
        if (status == 2 && sourceType == 1) {
            // The flag is only ever set to true here, never back to false.
            isRealStatus = true;
        }
    }
}
