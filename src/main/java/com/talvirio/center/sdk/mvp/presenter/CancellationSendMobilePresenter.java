/*
 * Submits an account cancellation request from the mobile-number screen. It takes the reason and
 * description already stored in DataCenter and calls the view back only on success.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.ICancellationSendMobile;
import com.talvirio.center.sdk.mvp.model.CancellationModel;
import com.talvirio.common.utils.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CancellationSendMobilePresenter implements ICancellationSendMobile.Presenter {

    private ICancellationSendMobile.View mView;

    public CancellationSendMobilePresenter(ICancellationSendMobile.View mView) {
        this.mView = mView;
    }

    @Override
    public void onApplyCancellation(String username, String cardNumber, boolean isSkip) {
        // With isSkip true the phone number stays empty and no mobile check is made.
        String phoneNumber = "";
        if (!isSkip) {
            phoneNumber = mView.getMobile();
            //手机号验证
            if (!ValidateUtils.checkMobile(phoneNumber)) {
                // An invalid mobile ends the call here, and no request is sent.
                return;
            }
        }

        String cancelReason = DataCenter.getInstance().getCancelMsg();
        String cancelDesc = DataCenter.getInstance().getCancelDesc();
        if (cancelDesc == null) {
            // A missing description is sent as an empty string; the reason is passed as read, even
            // if null.
            cancelDesc = "";
        }

        // Sends a fixed 2 in the slot where ExamineCancellationPresenter passes its resultType. It
        // also sends an empty verification code, plus the card number and username given by the
        // caller.
        new CancellationModel().onApplyCancellation(cancelReason, cancelDesc, 2, phoneNumber, "", cardNumber, username, new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                mView.onApplySuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                // Failures and exceptions get only the base HttpListener handling; the view is not
                // told.
                super.onHttpFailure(resultCode, errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });

    }
}
