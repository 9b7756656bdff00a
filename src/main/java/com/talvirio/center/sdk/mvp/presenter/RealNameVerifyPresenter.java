/*
 * Drives the real-name verification screen. It checks the typed name and ID number locally, then
 * sends them through RealNameVerifyModel, or runs an Alipay flow that first fetches a link and
 * later submits an auth code. Each verification result is routed by sourceType. For 1 it logs
 * tracking, closes all SDK activities and then either starts CheckEnterTask or fires the login
 * callback; for any other value it only tells the view. The isKeycodeBackInvalid flag set by
 * showSwitchButton chooses between those two continuations, so showSwitchButton must run before a
 * verification succeeds for the flag to count.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.mvp.model.CancellationModel;
import com.talvirio.center.sdk.mvp.model.RealNameVerifyModel;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.center.sdk.task.CheckEnterTask;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Desc: RealNameVerify
 */
public class RealNameVerifyPresenter {
    private final IRealNameVerify.View mView;
    private final RealNameVerifyModel mModel;
    /**
     * Set to true only by showSwitchButton in this class, and never reset here. When true, a
     * successful sourceType 1 verification starts CheckEnterTask instead of calling the login
     * callback directly.
     */
    public boolean isKeycodeBackInvalid;

    public RealNameVerifyPresenter(IRealNameVerify.View view) {
        this.mView = view;
        mModel = new RealNameVerifyModel();
    }

    /**
     * Status defaults to 2 when DataCenter has no ConfigureBean. So with no configuration and
     * sourceType 1, the switch button still appears and the back-key flag is set. A configured
     * status such as 1 leaves both untouched.
     */
    public void showSwitchButton(int sourceType) {
        int status = 2;
        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        if (configureBean != null) {
            status = configureBean.antiAddictionBean.status;
        }

        if (status == 2 && sourceType == 1) {
            isKeycodeBackInvalid = true;
            mView.onShowSwitchButton();
        }
    }

    public void switchAccount() {
        XoCore.getInstance().onSwitchAccount();
    }

    public void onClickBack() {
        IRealNameVerify realNameVerifyListener = DataCenter.getInstance().getRealNameVerifyListener();
        if (realNameVerifyListener != null) {
            realNameVerifyListener.onFail();
        }
    }


    /**
     * real name verify
     */
    public void realNameVerify(String realName, String idNumber, final int sourceType) {
        // If the local checks fail, the view has already been shown the errors and no request is
        // sent.
        if (!isCheckValid(realName, idNumber)) {
            return;
        }
        mModel.onRealNameVerify(mView.getViewContext(), realName, idNumber, new UCRefreshListener() {
            @Override
            public void onRefreshUi() {
                // Tracking is logged only for sourceType 1, with the fixed success text.
                if (sourceType == 1) {
                    UploadTrackSdk.logRealNameAuth(true, "成功");

                }

                if (sourceType == 1) {
                    // All SDK activities are closed before the next step, so CheckEnterTask or the
                    // login callback runs without the verify screens on the stack.
                    SdkActivityManager.getInstance().deleteAllActivity();
                    if (isKeycodeBackInvalid) {
                        CheckEnterTask task = new CheckEnterTask();
                        task.start();
                    } else {
                        XoCore.getInstance().onLoginCallback(DataCenter.getInstance().getEnumTypeCache(), DataCenter.getInstance().getCurrUserBean());
                    }
                } else {
                    mView.onVerifySuccess();
                }

                // The global listener is told of success after the routing above, whichever branch
                // ran.
                IRealNameVerify realNameVerifyListener = DataCenter.getInstance().getRealNameVerifyListener();
                if (realNameVerifyListener != null) {
                    realNameVerifyListener.onSuccess();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure only produces a tracking entry, and only for sourceType 1; the view
                // gets no callback here.
                if (sourceType == 1) {
                    UploadTrackSdk.logRealNameAuth(false, errorMsg);
                }
            }
        });
    }

    /**
     * Both checks always run, so a bad name and a bad ID are reported together, and the result is
     * false if either fails. For example, a name of " A " trims to 1 character and fails. An ID of
     * 17 characters after trimming falls in the 15 to 18 range and passes, while one of 14 fails.
     */
    private boolean isCheckValid(String realName, String idNumber) {
        boolean checkRlt = true;
        if (realName.trim().length() < 2) {
            checkRlt = false;
            mView.onRealNameError();
        }
        String idCard = idNumber.trim();
        if (idCard.length() < 15 || idCard.length() > 18) {
            mView.onIdError();
            checkRlt = false;
        }
        return checkRlt;
    }


    /**
     * Sends the name and ID through CancellationModel with two empty leading arguments and the
     * fixed value "2". Only success reaches the view; failure and exception handling is left to
     * the HttpListener base methods.
     */
    public void onVerifyRealName(String realName, String idNumber) {
        CancellationModel model = new CancellationModel();
        model.onApplyCancelAccountVerify("", "", idNumber, realName, "2", new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                mView.onApplySuccess();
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

    /**
     * Passes the response's "data" string to the view. org.json's optString yields an empty string
     * when the key is absent. Any exception, such as a null json object, is printed and the view
     * is not called.
     */
    public void onAlipaylLink() {
        mModel.onAlipaylLink(new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                try {
                    String url = json.optString("data");
                    mView.onAliLink(url);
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

    /**
     * Submits the Alipay auth code. On success DataCenter is marked as verified before the same
     * sourceType routing as realNameVerify runs.
     */
    public void onAlipayRealName(String authCode, final int sourceType) {
        mModel.onAlipaylRealName(authCode, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                DataCenter.getInstance().setRealNameVerify(true);
                if (sourceType == 1) {
                    UploadTrackSdk.logEvent(mView.getViewContext(), "sdk_idverified_choose_zfb_success");
                    UploadTrackSdk.logFirstEvent(mView.getViewContext(), "sdk_idverified_choose_zfb_success_first");
                }
                if (sourceType == 1) {
                    SdkActivityManager.getInstance().deleteAllActivity();
                    if (isKeycodeBackInvalid) {
                        CheckEnterTask task = new CheckEnterTask();
                        task.start();
                    } else {
                        XoCore.getInstance().onLoginCallback(DataCenter.getInstance().getEnumTypeCache(), DataCenter.getInstance().getCurrUserBean());
                    }
                } else {
                    mView.onVerifySuccess();
                }
                IRealNameVerify realNameVerifyListener = DataCenter.getInstance().getRealNameVerifyListener();
                if (realNameVerifyListener != null) {
                    realNameVerifyListener.onSuccess();
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                // HTTP failure and exception both log the same fail event, and only for sourceType
                // 1.
                if (sourceType == 1) {
                    UploadTrackSdk.logEvent(mView.getViewContext(), "sdk_idverified_choose_zfb_fail");
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                if (sourceType == 1) {
                    UploadTrackSdk.logEvent(mView.getViewContext(), "sdk_idverified_choose_zfb_fail");
                }
            }
        });
    }
}
