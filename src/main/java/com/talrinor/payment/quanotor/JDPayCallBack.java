package com.talrinor.payment.quanotor;

import android.content.Intent;

/** Hears the result of a JDPay entry instead of onActivityResult (the result intent carries "jdpay_Result"). */
public interface JDPayCallBack {
    void onResult(Intent data);
}
