package com.quanotor.payment.generalflow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * The progress dialog of a running request: a spinner and a message.
 */
public class ProgressDialog2 extends Dialog {

    private String message;
    private TextView messageView;

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_general_cp_progressdialog);
        messageView = findViewById(R.id.id_tv_loadingmsg);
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
