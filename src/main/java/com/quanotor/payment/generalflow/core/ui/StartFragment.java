package com.quanotor.payment.generalflow.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotor.payment.generalflow.R;

/**
 * The first (waiting) screen a flow starts over from after the user cancels a request.
 */
public class StartFragment extends BackInterceptFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jdpay_general_splash_fragment, container, false);
    }
}
