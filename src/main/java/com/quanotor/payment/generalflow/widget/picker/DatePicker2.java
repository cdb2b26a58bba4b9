/*
 * Ties a card form's date edit to a PickerDialog: a click on the edit opens the dialog, and the
 * callback given here is passed to each dialog it creates. Only the latest dialog is kept, so
 * isOpen, getDialog and close all act on that one.
 */
package com.quanotor.payment.generalflow.widget.picker;

import android.content.Context;
import android.view.View;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;

/**
 * The valid-date picker of a card form: a click on the bound edit opens the month/year picker
 * instead of a keyboard.
 */
public class DatePicker2 {

    private final Context context;
    private final PickerDialog.PickerCallback callback;
    private PickerDialog dialog;

    public DatePicker2(Context context, PickerDialog.PickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void bindEdit(CPEdit edit) {
        // The edit is clicked rather than typed into, so focus must not bring up the soft
        // keyboard.
        edit.setShowSoftInputOnFocus(false);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    /**
     * A new dialog is built on each open; the guard stops a second click from stacking another
     * dialog over one still showing.
     */
    public void open() {
        if (isOpen()) {
            return;
        }
        dialog = new PickerDialog(context, callback);
        dialog.show();
    }

    public boolean isOpen() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Null until open has run once; after that it returns the latest dialog, even after it has
     * been dismissed.
     */
    public PickerDialog getDialog() {
        return dialog;
    }

    public void close() {
        if (isOpen()) {
            dialog.dismiss();
        }
    }
}
