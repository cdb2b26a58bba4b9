package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.edit.TipContent;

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
        // This runs before the mEdit check, so the label is set even when the edit is missing.
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_cvv2));
        }

        if (mEdit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }
        mEdit.setId(R.id.cp_input_cvv);

        setErrorTip(context.getString(R.string.tip_format_error_bankcard_cvv));
        setHint(getContext().getString(R.string.counter_card_cvv));
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is capped at 3 digits; longer pastes are cut off by the filter.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // Enables the tip built in getTipContent, which has an icon and a description but no
        // title.
        mEdit.setTipable(true);
    }

    @Override
    public boolean verify() {
        // The raw text is checked, since no separators are ever inserted in this field.
        if (CheckUtil.isCVV(getText())) {
            return true;
        }

        onVerifyFail();
        ToastUtil.showText(RunningContext.sAppContext.getString(R.string.tip_format_error_bankcard_cvv));
        return false;
    }

    @Override
    protected TipContent getTipContent() {
        TipContent content = new TipContent();
        content.imgId = R.drawable.jdpay_tip_icon_safenum;
        content.describeId = R.string.describe_security_num;
        return content;
    }
}
