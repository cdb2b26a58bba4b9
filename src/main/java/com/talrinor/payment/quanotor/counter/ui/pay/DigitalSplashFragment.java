package com.talrinor.payment.quanotor.counter.ui.pay;

import android.content.Context;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

/**
 * The start page of a digital currency pay: it stays until the pay ends and then hands the answer
 * on to the counter (or closes when the pay is dropped).
 */
public class DigitalSplashFragment extends SplashFragment implements DigitalCurrencyPayListener {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CounterActivity) {
            ((CounterActivity) getActivity()).setDigitalCurrencyListener(this);
        }
    }

    @Override
    protected int getMessageId() {
        return R.string.jdpay_splash_digital_currency;
    }

    @Override
    public void finish(CPPayResponse response) {
        if (getActivity() instanceof CounterActivity && !getActivity().isFinishing()) {
            ((CounterActivity) getActivity()).finishPay(response);
        }
    }

    @Override
    public void dismiss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
