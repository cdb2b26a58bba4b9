package com.quanotor.payment.generalflow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * The full-screen loading of a flow's first request: the SDK's loading view and a message.
 */
public class CustomProgressDialog extends Dialog {

    private String message;
    private TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_general_loading_full);
        messageView = findViewById(R.id.txt_msg);
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public String getMessage() {
        return message;
    }
}
