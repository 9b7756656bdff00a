/*
 * Sends three cancellation requests to the server: confirm, revoke and apply. All three share one
 * CancellationModel. Success is reported to the view, while failures and exceptions get only the
 * base HttpListener handling. Apply also reads the cancellation reason and description from
 * DataCenter when it is called.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IExamineCancellation;
import com.talvirio.center.sdk.mvp.model.CancellationModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineCancellationPresenter implements IExamineCancellation.Presenter {

    private IExamineCancellation.View mView;
    /**
     * Created once in the constructor and reused by every request this presenter sends.
     */
    private CancellationModel model;

    public ExamineCancellationPresenter(IExamineCancellation.View mView) {
        this.mView = mView;
        model = new CancellationModel();
    }

    @Override
    public void onConfirmCancellation() {

        model.onConfirmCancellation(new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                // Confirm success uses the same view callback as apply success, so the view cannot
                // tell which request finished.
                mView.cancellationSuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                // The view gets no failure callback; only the base class handles it.
                super.onHttpFailure(resultCode, errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });
    }

    @Override
    public void onRevokeApply() {

        model.onRevokeApply(new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                // Revoke success has its own view callback.
                mView.revokeApplySuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                super.onHttpFailure(resultCode, errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });
    }

    @Override
    public void onApplyCancellation(int resultType, String phoneNumber, String vcode) {

        String cancelReason = DataCenter.getInstance().getCancelMsg();
        String cancelDesc = DataCenter.getInstance().getCancelDesc();
        // A null description is sent as an empty string; the reason is passed as read.
        if (cancelDesc == null) {
            cancelDesc = "";
        }

        // The caller's resultType, phone and code are passed, while card number and username are
        // sent as empty strings. This is the reverse of CancellationSendMobilePresenter, which
        // fills those two fields and leaves the code empty.
        model.onApplyCancellation(cancelReason, cancelDesc, resultType, phoneNumber, vcode, "", "", new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                mView.cancellationSuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                super.onHttpFailure(resultCode, errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });
    }
}
