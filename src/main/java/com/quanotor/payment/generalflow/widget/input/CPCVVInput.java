/*
 * Sets up a three-digit CVV field with a number keyboard, a 3-character limit and a
 * security-number tip. Both constructors run setupViews after the base class is built. isFilled
 * and getTipContent override the base input's checks and tip.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;

/**
 * The CVV input of a credit card: three digits, with the security-number tip.
 */
public class CPCVVInput extends CPXInput {

    public CPCVVInput(Context context) {
        super(context);
        setupViews(context);
    }

    public CPCVVInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setErrorTip(context.getString(R.string.tip_format_error_bankcard_cvv));
        // The key text is set only when none is there yet.
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.general_input_key_cvv2));
        }
        edit.setId(R.id.cp_input_cvv);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
    }

    @Override
    public boolean isFilled() {
        String text = getText();
        // The length filter only caps the text, so "12" passes the filter but fails this exact
        // three-digit match; a null text also counts as not filled.
        return text != null && text.matches("\\d{3}");
    }

    @Override
    protected TipContent2 getTipContent() {
        // descRes stays 0, so the tip has an icon and a title but no description.
        TipContent2 tc = new TipContent2();
        tc.iconRes = R.drawable.jdpay_general_tip_icon_safenum;
        tc.titleRes = R.string.tip_security_num;
        return tc;
    }
}
