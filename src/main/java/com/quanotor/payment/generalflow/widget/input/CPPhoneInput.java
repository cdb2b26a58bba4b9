/*
 * A mobile number field that shows the number in space-separated groups while validation works on
 * the bare digits. CertNumTextWatcher inserts separatorChar at the listed positions, and
 * getPhoneNumber strips it out again. isFilled accepts either an exact match with a preset
 * original number or a number that BankCardUtils2.isValidMobile accepts; otherwise it focuses the
 * edit and shows a toast.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.widget.CertNumTextWatcher;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;
import com.talrinor.maframe.are.RunningEnvironment;

import java.util.ArrayList;

public class CPPhoneInput extends CPXInput {
    /**
     * Separator indexes handed to CertNumTextWatcher; separatorChar must match what getPhoneNumber
     * strips.
     */
    private ArrayList<Integer> separatorPositions = null;
    private char separatorChar = ' ';
    /**
     * When non-empty, a stripped number equal to this passes isFilled even if isValidMobile would
     * reject it.
     */
    private String originMobile;

    public CPPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public CPPhoneInput(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setErrorTip(context.getString(R.string.tip_format_error_mobile));
        separatorPositions = new ArrayList<Integer>();
        separatorChar = ' ';
        // Indexes 3 and 8 give the shape "xxx xxxx xxxx", matching the 13-character cap below.
        separatorPositions.add(3);
        separatorPositions.add(8);
        edit.setId(R.id.cp_input_phone);
        edit.addTextChangedListener(new CertNumTextWatcher(edit, separatorPositions, separatorChar));
        edit.setInputType(InputType.TYPE_CLASS_PHONE);   // a number key listener would filter out the separators
        edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });   // 3+1+4+1+4
    }

    @Override
    public boolean isFilled() {
        if (!TextUtils.isEmpty(originMobile)) {
            // Compared after stripping separators, so the grouping shown in the field does not
            // affect the match.
            if (getPhoneNumber().equals(originMobile)) {
                return true;
            }
        }
        if (BankCardUtils2.isValidMobile(getPhoneNumber())) {
            return true;
        }
        requestEditFocus();
        ToastUtil.showText(RunningEnvironment.sAppContext.getString(R.string.tip_format_error_mobile));
        return false;
    }

    public String getPhoneNumber() {
        StringBuffer sb = new StringBuffer(getText());
        // i advances only when nothing was deleted, so runs of separators are all removed, e.g.
        // "138 1234" becomes "1381234".
        for (int i = 0;i < sb.length();) {
            if (sb.charAt(i) == separatorChar) {
                sb.deleteCharAt(i);
            } else {
                i++;
            }
        }
        return sb.toString();
    }

    @Override
    protected TipContent2 getTipContent() {
        TipContent2 tc = new TipContent2();
		tc.titleRes = R.string.tip_mobile;
		tc.descRes = R.string.tip_mobile_desc;
		return tc;
    }
    
    public void setBuryName(String text){
    	edit.setBuryName(text);
    }
    
	/**
	 * 设置原预留手机号
	 */
	public void setOriginMobile(String str) {
		originMobile = str;
	}
}
