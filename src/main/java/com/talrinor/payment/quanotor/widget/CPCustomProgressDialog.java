package com.talrinor.payment.quanotor.widget;

import android.content.Context;

/**
 * The waiting dialog of the newer pages.
 */
public class CPCustomProgressDialog extends CPProgressDialog {

    public CPCustomProgressDialog(Context context) {
        super(context);
    }
}
