/*
 * A cardholder name field built on CPXInput: setupViews gives it a key text, an error tip, a view
 * id, a right tip icon, a 36-character cap and tip content, and isFilled checks the text with
 * BankCardUtils2.isValidName.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;
import com.talrinor.maframe.are.RunningEnvironment;

public class CPNameInput extends CPXInput{

	public CPNameInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}
	public CPNameInput(Context context) {
		super(context);
		setupViews(context);
	}
    
    protected void setupViews(Context context) {
    	// The default key text is applied only when none has been set.
    	if (!hasKeyText()) {
    		setKeyText(context.getString(R.string.general_input_key_cardholder));
    	}
    	setErrorTip(context.getString(R.string.tip_format_error_bankcard_user));
    	edit.setId(R.id.cp_input_name);
    	edit.setRightTipIcon();
    	edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(36) });
    	edit.setTipContent(getTipContent());
    }

	@Override
	public boolean isFilled() {
		// On failure, focus moves to the edit and a format-error toast is shown before returning
		// false.
		if (BankCardUtils2.isValidName(getText())) {
			return true;
		}
		requestEditFocus();
		ToastUtil.showText(RunningEnvironment.sAppContext.getString(R.string.tip_format_error_bankcard_user));
		return false;
	}
	@Override
	protected TipContent2 getTipContent() {
		// Title and description resources for the tip shown by the edit's right tip icon.
		TipContent2 tc = new TipContent2();
		tc.titleRes = R.string.tip_cardholder;
		tc.descRes = R.string.tip_cardholder_desc;
		return tc;
	}
	public void setBuryName(String text) {
		edit.setBuryName(text);

	}
}
