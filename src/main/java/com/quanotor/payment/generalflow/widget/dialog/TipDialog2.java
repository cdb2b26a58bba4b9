package com.quanotor.payment.generalflow.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A tip dialog of an input field.
 */
public abstract class TipDialog2 extends Dialog {

    public TipDialog2(Context context) {
        super(context);
    }
}
