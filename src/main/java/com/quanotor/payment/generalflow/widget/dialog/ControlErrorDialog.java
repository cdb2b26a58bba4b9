/*
 * Routes the control dialog's choice hook and the platform's show and cancel events to a single
 * listener. The listener can be set after construction, since each callback reads the field when
 * the event fires, and with none set the events are dropped.
 */
package com.quanotor.payment.generalflow.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;

/**
 * The risk-control dialog of a form: tells its listener when it shows, what the user chose, or
 * that it was cancelled.
 */
public class ControlErrorDialog extends ControlDialog {

    public interface ControlErrorListener {
        void onShow();

        void onSelected(CheckErrorInfo checkErrorInfo);

        void onCancel();
    }

    private ControlErrorListener listener;

    public ControlErrorDialog(Context context) {
        super(context);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        // Fires for a back-key cancel, not for the dismiss a choice button makes, so a choice
        // reports onSelected alone.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(ControlErrorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChoice(CheckErrorInfo info) {
        if (listener != null) {
            listener.onSelected(info);
        }
    }
}
