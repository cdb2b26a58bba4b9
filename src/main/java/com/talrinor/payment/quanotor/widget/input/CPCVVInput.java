/*
 * A CVV field that sets the label if it is missing, then the ID, error tip, hint, numeric keyboard
 * and a 3-character limit, and turns the edit's tip on. verify runs CheckUtil.isCVV on the raw
 * text and, on failure, calls onVerifyFail and shows a toast. getTipContent supplies the icon and
 * description for the tip.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.jd.lib.quanotor.R;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;

/**
 * cvv输入框
 */
public class CPCVVInput extends CPXInput {

    public CPCVVInput(Context context) {
        super(context);
        initView(context);
    }

    public CPCVVInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        // This runs before the edit check, so the label is set even when the edit is missing.
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_cvv2));
        }

        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }
        edit.setId(R.id.cp_input_cvv);

        setErrorTip(context.getString(R.string.tip_format_error_bankcard_cvv));
        setHint(getContext().getString(R.string.counter_card_cvv));
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The limit is three characters and replaces any filters already on the edit.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        edit.setTipable(true);
    }

    @Override
    public boolean verify() {
        // The raw text is checked as is, because this field inserts no spacing characters.
        if (CheckUtil.isCVV(getText())) {
            return true;
        }

        onVerifyFail();
        ToastUtil.showText(RunningContext.sAppContext.getString(R.string.tip_format_error_bankcard_cvv));
        return false;
    }

    @Override
    protected TipContent2 getTipContent() {
        // Only an icon and a description are set here; no title is given.
        TipContent2 content = new TipContent2();
        content.iconRes = R.drawable.jdpay_tip_icon_safenum;
        content.descRes = R.string.describe_security_num;
        return content;
    }
}
