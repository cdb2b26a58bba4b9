/*
 * A dialog whose layout and message view ids are chosen by the constructor; the message can be set
 * at any time, before or after the views exist.
 */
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

    private final int layoutId;
    private final int messageId;
    private String message;
    private TextView messageView;

    public ProgressDialog2(Context context) {
        this(context, R.layout.jdpay_general_cp_progressdialog, R.id.id_tv_loadingmsg);
    }

    /** The same dialog on another layout, whose message view has the id. */
    protected ProgressDialog2(Context context, int layoutId, int messageId) {
        super(context);
        this.layoutId = layoutId;
        this.messageId = messageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // The message given before onCreate is applied here, once the view exists.
        messageView = findViewById(messageId);
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate there is no view yet, so the text is only stored and onCreate shows it.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public String getMessage() {
        return message;
    }
}
