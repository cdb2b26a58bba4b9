/*
 * Provides a certificate-number field that strips all whitespace from its text and checks the
 * format only when the type is "ID". A number equal to a non-empty prefilled value set through
 * setOriginText passes without that check. The certificate type is set through setCertType or
 * reSetCertType, which replace the current CertNumTextWatcher with a new one. reSetCertType also
 * hides the custom keyboard and rebinds the edit field to an ID keypad or a QWERTY layout.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jd.lib.quanotor.R;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.quanotor.payment.generalflow.widget.CertNumTextWatcher;
import com.talrinor.payment.quanotor.widget.JPPayKeyBoard;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;

import java.util.ArrayList;

public class JDPCertNumInput extends CPXInput {
    /**
     * Starts empty, so the unchanged-value shortcut in verify stays off until setOriginText
     * supplies a non-empty value.
     */
    private String originText = "";
    private String mCertType;//证件类型

    /**
     * The same list and insert character are handed to every CertNumTextWatcher that the two
     * setters create.
     */
    private ArrayList<Integer> mInsertIndex = new ArrayList<Integer>();
    private char mInsertChar = ' ';
    private CertNumTextWatcher mCertNumTextWatcher;


    public JDPCertNumInput(Context context) {
        super(context);
    }

    public JDPCertNumInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCertNum() {
        String item = super.getText();
        if (TextUtils.isEmpty(item)) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "text is null");
            return "";
        }
        // The pattern \s* removes every whitespace character, so "1101 0119 90" becomes
        // "1101011990". Empty matches insert nothing.
        return item.replaceAll("\\s*", "");
    }

    @Override
    public boolean verify() {
        String text = getCertNum();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // If the number matches the prefilled value exactly after whitespace is stripped, it is
        // accepted with no format check, even for type "ID".
        if (!TextUtils.isEmpty(originText) && originText.equals(getCertNum())) {
            return true;
        } else if ("ID".equals(mCertType) && !CheckUtil.isID(text)) {
            ToastUtil.showText(RunningContext.sAppContext.getString(R.string.tip_format_error_idcard));
            return false;
        }
        return true;
    }

    public void reSetCertType(String mCertType, Context context, JPPayKeyBoard jpPayKeyBoard) {
        // The keyboard is hidden before the edit field is re-registered in the new mode. Callers
        // that want it visible must show it again afterwards.
        jpPayKeyBoard.hideCustomKeyboard();
        if ("ID".equals(mCertType)) {
            jpPayKeyBoard.resetRegisterEditText(getEdit(), KeyboardUtil.KeyMode.JP_PAY_MODE_IDCARD);
        } else {
            jpPayKeyBoard.resetRegisterEditText(getEdit(), KeyboardUtil.KeyMode.MODE_QWE);
        }
        // Replaces the FormatTextWatcher previously added to edit, if any.
        if (mCertNumTextWatcher != null) {
            // Removing the old watcher first leaves only one watcher on the field. Two watchers
            // would each reformat the same text change.
            edit.removeTextChangedListener(mCertNumTextWatcher);
        }
        mCertNumTextWatcher = new CertNumTextWatcher(edit, mInsertIndex, mInsertChar);
        edit.addTextChangedListener(mCertNumTextWatcher);
        this.mCertType = mCertType;
    }

    public void setCertType(String mCertType, Context context, JPPayKeyBoard jpPayKeyBoard) {
        if (mCertNumTextWatcher != null) {
            edit.removeTextChangedListener(mCertNumTextWatcher);
        }
        mCertNumTextWatcher = new CertNumTextWatcher(edit, mInsertIndex, mInsertChar);
        edit.addTextChangedListener(mCertNumTextWatcher);
        this.mCertType = mCertType;
    }

    public String getCertType() {
        return mCertType;
    }

    /**
     * 获取editeText控件
     */
    @Override
    public CPEdit getEdit(){
        return super.getEdit();
    }

    @Override
    protected TipContent2 getTipContent() {
        // The tip always uses the ID-card title and description, whatever mCertType holds.
        TipContent2 tipContent = new TipContent2();
        tipContent.titleRes = R.string.tip_idcard;
        tipContent.descRes = R.string.tip_idcard_desc;
        return tipContent;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

}
