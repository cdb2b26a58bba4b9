package com.talrinor.payment.quanotor.counter.ui.pay;

import com.jd.lib.quanotor.R;

/** The start page of the direct-debit business flow. */
public class KenTeRuiSplashFragment extends SplashFragment {
    @Override
    protected int getMessageId() {
        return R.string.jdpay_splash_direct_debit;
    }
}
