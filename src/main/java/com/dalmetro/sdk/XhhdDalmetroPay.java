package com.dalmetro.sdk;

import com.talvirio.gamesdk.inter.IPay;
import com.talvirio.gamesdk.zoo.PayParams;

public class XhhdDalmetroPay extends IPay {

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is accepted, whatever its value.
        return true;
    }

    @Override
    public void pay(PayParams zooPay) {
        XhhdDalmetroSdk.getInstance().pay(zooPay);
    }

    @Override
    public boolean isNewPayment() {
        return true;
    }

}
