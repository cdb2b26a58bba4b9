package com.talrinor.payment.quanotor.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.quanotor.R;

/** Shown when the user cancels a load the page cannot do without: the pay can only be left. */
public class ErrorFragment extends CPFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdpay_error_fragment, container, false);
        root.findViewById(R.id.jdpay_error_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return root;
    }
}
