/*
 * Payment adapter that claims support for every method name and forwards each payment request to
 * the XhhdDalmetroSdk singleton.
 */
package com.dalmetro.sdk;

import com.talvirio.gamesdk.inter.IPay;
import com.talvirio.gamesdk.zoo.PayParams;

public class XhhdDalmetroPay extends IPay {

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        XhhdDalmetroSdk.getInstance().pay(payParams);
    }

    @Override
    public boolean isNewPayment() {
        return true;
    }

}
