package com.fenrelin.live.chart.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fenrelin.live.R;

/** The "please wait" dialog of the picture screens: a spinner, not cancelled by a touch outside. */
public class LiveLoadingDialog extends Dialog {
    public LiveLoadingDialog(Context context) {
        super(context, R.style.jdcn_live_dialog);
        setContentView(R.layout.jdcn_live_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
