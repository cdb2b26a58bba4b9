package com.quanotor.payment.generalflow.widget;

import android.content.Context;

import com.quanotor.payment.generalflow.R;

/**
 * The full-screen loading of a flow's first request: the SDK's loading view and a message.
 */
public class CustomProgressDialog extends ProgressDialog2 {

    public CustomProgressDialog(Context context) {
        super(context, R.layout.jdpay_general_loading_full, R.id.txt_msg);
    }
}
