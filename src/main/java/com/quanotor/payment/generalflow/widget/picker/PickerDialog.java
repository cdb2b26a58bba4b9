/*
 * Builds a dialog with a month wheel, a year wheel and an OK button, and reports what happens to
 * it through PickerCallback. The constructor hooks show and cancel to the callback; onCreate
 * builds the views when the dialog is first shown and then calls onPickerCreated. OK goes through
 * pick, which lets the callback intercept before the dialog closes and the date is delivered.
 */
package com.quanotor.payment.generalflow.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A month/year picker (this year and the next 20): OK gives the picked date to the callback
 * unless it intercepts it, cancel tells it so.
 */
public class PickerDialog extends Dialog {

    /**
     * Every call on the callback is guarded by a null check, so a null callback gives a picker
     * that just closes on OK.
     */
    public interface PickerCallback {
        void onDatePicked(int year, int month);

        /** True keeps the dialog open and drops the selection. */
        boolean interceptSelect(int year, int month);

        void onCancel();

        void onShow();

        void onPickerCreated(PickerDialog dialog);
    }

    /**
     * In year Y the year wheel runs from Y to Y + 20, which is 21 choices.
     */
    private static final int YEARS = 20;

    private final PickerCallback callback;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    public PickerDialog(Context context, PickerCallback callback) {
        super(context);
        this.callback = callback;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (PickerDialog.this.callback != null) {
                    PickerDialog.this.callback.onShow();
                }
            }
        });
        // Dialog fires the cancel listener only on cancel, such as back or an outside touch, not
        // on the dismiss in pick, so a confirmed date never also reports onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (PickerDialog.this.callback != null) {
                    PickerDialog.this.callback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current date sets the wheels' starting values and the year range, so the range moves
        // each time the dialog is built again.
        Calendar now = Calendar.getInstance();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(getContext());
        monthPicker = new NumberPicker(getContext());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months count from 0, so January (0) shows as 1 to fit the 1..12 wheel.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        yearPicker = new NumberPicker(getContext());
        // The year wheel's minimum is the current year, so no past year can be picked.
        yearPicker.setMinValue(now.get(Calendar.YEAR));
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + YEARS);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        root.addView(pickers);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year comes first, as pick and the callback expect.
                pick(yearPicker.getValue(), monthPicker.getValue());
            }
        });
        root.addView(ok);
        setContentView(root);
        // This runs after setContentView, so the callback receives a dialog with its views in
        // place; as Dialog runs onCreate inside show, it comes before onShow.
        if (callback != null) {
            callback.onPickerCreated(this);
        }
    }

    /** Takes a date as if picked: the callback hears it and the dialog closes, unless intercepted. */
    public void pick(int year, int month) {
        // The intercept check comes first, so an intercepted date leaves the dialog open and
        // onDatePicked is never called.
        if (callback != null && callback.interceptSelect(year, month)) {
            return;
        }
        // The dialog is dismissed before onDatePicked, so the callback already sees it closed.
        dismiss();
        if (callback != null) {
            callback.onDatePicked(year, month);
        }
    }
}
