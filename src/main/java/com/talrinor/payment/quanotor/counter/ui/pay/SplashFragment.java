package com.talrinor.payment.quanotor.counter.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPFragment;

/**
 * The start page of the counter: shown while the order is prepared; the back key waits for it
 * (the counter decides when the pay can be left).
 */
public class SplashFragment extends CPFragment implements Splash {

    protected TextView mMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdpay_splash_fragment, container, false);
        mMessage = root.findViewById(R.id.jdpay_splash_message);
        mMessage.setText(getMessageId());
        return root;
    }

    /** What the page says while it waits. */
    protected int getMessageId() {
        return R.string.jdpay_splash_loading;
    }
}
