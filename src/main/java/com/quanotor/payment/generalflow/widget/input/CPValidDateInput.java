/*
 * An expiry date field: keyboard entry is turned off and the cursor is hidden, length is capped at
 * 5, isFilled validates with BankCardUtils2.isValidDate, and getMonth/getYear slice the validated
 * text, returning an empty string when it is invalid.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.talrinor.maframe.are.RunningEnvironment;

public class CPValidDateInput extends CPXInput {
    public CPValidDateInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }
    public CPValidDateInput(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setKeyText(context.getString(R.string.general_input_key_validate));
        setErrorTip(context.getString(R.string.tip_format_error_valid_date));
        setHint(context.getString(R.string.general_counter_card_validdate));
        // TYPE_NULL and a hidden cursor mean the value is not typed through the soft keyboard.
        edit.setCursorVisible(false);
        edit.setInputType(InputType.TYPE_NULL);
        edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
    }

    @Override
    public boolean isFilled() {
    	if (BankCardUtils2.isValidDate(getText())) {
    		return true;
    	}
        requestEditFocus();
        ToastUtil.showText(RunningEnvironment.sAppContext.getString(R.string.tip_format_error_valid_date));
        return false;
    }
    public String getMonth() {
    	String validDate = getText();
    	if (BankCardUtils2.isValidDate(validDate)) {
    		// The month is the first two characters, taken only after isValidDate passes, so the
    		// text is known to be long enough.
    		return validDate.substring(0, 2);
    	}
    	return "";
    }
    public String getYear() {
    	String validDate = getText();
    	if (BankCardUtils2.isValidDate(validDate)) {
    		// The year is the last two characters, whatever comes before them.
    		return validDate.substring(validDate.length() - 2, validDate.length());
    	}
    	return "";
    }
}
