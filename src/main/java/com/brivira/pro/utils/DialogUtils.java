/*
 * Static helpers that configure a DialogCallbacks dialog from titles, texts, button labels and
 * listeners, then show it straight away. Both shorter overloads forward to the ten-argument
 * showConfirmDialog with a null dismiss listener, so every dialog is set up in one place. The
 * dismiss callback is wrapped in an OnDismissListener that does nothing when no listener was
 * given.
 */
package com.brivira.pro.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.pro.view.dialog.DialogCallbacks;

public class DialogUtils {


    /**
     * isCancelOutSide controls both outside-touch cancel and back-key cancel. isFlagCancel (a
     * one-button notice) hides the cancel button.
     */
    public static void showConfirmDialog(Context context, String title, String content, boolean isFlagCancel, boolean isCancelOutSide, String flagText, DialogCallbacks.ConfirmListener confirmListener, String cancelText, DialogCallbacks.CancelListener2 cancelListener2, final DialogCallbacks.CancelListener3 cancelListener3) {
        DialogCallbacks dialogCallbacks = new DialogCallbacks(context);
        dialogCallbacks.setTitleText(title);
        dialogCallbacks.setContentText(content);
        dialogCallbacks.setCanceledOnTouchOutside(isCancelOutSide);
        dialogCallbacks.setCancelable(isCancelOutSide);
        dialogCallbacks.setConfirmButton(flagText, confirmListener);
        dialogCallbacks.setCancelButton(isFlagCancel, cancelText, cancelListener2);
        // The null check lets callers leave out the dismiss listener, which both shorter overloads
        // always do.
        dialogCallbacks.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener3 != null) {
                    cancelListener3.onDismiss();
                }
            }
        });
        // Every setter runs before show(), so the dialog first appears with its final texts,
        // buttons and cancel rules.
        dialogCallbacks.show();
    }

    /**
     * Same dialog as the full form, with no callback when it is dismissed.
     */
    public static void showConfirmDialog(Context context, String title, String content, boolean isFlagCancel, boolean isCancelOutSide, String flagText, DialogCallbacks.ConfirmListener confirmListener, String cancelText, DialogCallbacks.CancelListener2 cancelListener2) {
        showConfirmDialog(context, title, content, isFlagCancel, isCancelOutSide, flagText, confirmListener, cancelText, cancelListener2, null);
    }

    /**
     * A one-time notice with a confirm and a cancel button, shown as the confirm dialog without a
     * dismiss callback.
     */
    public static void showTipDialog(Context context, String title, String content, boolean isFlagCancel, boolean isCancelOutSide, String flagText, DialogCallbacks.ConfirmListener confirmListener, String cancelText, DialogCallbacks.CancelListener2 cancelListener2) {
        // Forwards exactly the same arguments as the nine-argument showConfirmDialog, so the two
        // methods produce the same dialog.
        showConfirmDialog(context, title, content, isFlagCancel, isCancelOutSide, flagText, confirmListener, cancelText, cancelListener2, null);
    }

}
