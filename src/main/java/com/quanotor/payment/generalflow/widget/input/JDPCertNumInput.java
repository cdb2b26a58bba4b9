/*
 * Certificate-number field that pairs the base input with a CPSecurityKeyBoard and a
 * CertNumTextWatcher. The type picker calls bindKeyBoard with the chosen code, which registers the
 * edit in ID_CARD or OTHER keyboard mode, swaps in a fresh watcher and records the type. isFilled
 * strips whitespace, accepts an unchanged pre-filled value without checks, and runs the ID-card
 * check only for type ID.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.CertNumTextWatcher;
import com.quanotor.payment.generalflow.widget.KeyboardMode;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent2;
import com.talrinor.maframe.are.RunningEnvironment;

import java.util.ArrayList;

/**
 * 证件号码
 *
 */
public class JDPCertNumInput extends CPXInput
{

    /**
     * Code of the selected type, e.g. "ID"; it stays null until bindKeyBoard or setCertType is
     * called.
     */
    private String certType;
    /**
     * Value accepted without validation; isFilled compares it with the whitespace-stripped number.
     */
    private String originText = "";

    public JDPCertNumInput(Context context)
    {
        super(context);
    }

    public JDPCertNumInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * The same list and mask char are handed to every new CertNumTextWatcher.
     */
    private ArrayList<Integer> maskPositions = new ArrayList<Integer>();
    private char maskChar = ' ';
    private CertNumTextWatcher certNumWatcher;

    public void bindKeyBoard(String certCode, Context c, CPSecurityKeyBoard mSecurityKeyBoard)
    {
        // The keyboard is hidden before the edit is registered again. Any code other than "ID"
        // uses OTHER mode.
        mSecurityKeyBoard.hide();
        if ("ID".equals(certCode))
            mSecurityKeyBoard.registerEdit(getEdit(), KeyboardMode.InputMode.ID_CARD);
        else
            mSecurityKeyBoard.registerEdit(getEdit(), KeyboardMode.InputMode.OTHER);

        // The old watcher is removed first, so only one watcher formats the text.
        replaceCertNumWatcher();
        this.certType = certCode;
    }


    @Override
    public boolean isFilled()
    {

        String text = getCertNum();

        if (TextUtils.isEmpty(text))
        {
            return false;
        }
        else if(!TextUtils.isEmpty(originText) && originText.equals(getCertNum()))
        {
            return true;
        }
        else
        {

            // Only ID numbers are format-checked, and a failure shows a toast; any other type
            // passes once it is non-empty.
            if ("ID".equals(certType) && !BankCardUtils2.isValidIdCard(text))
            {
                ToastUtil.showText(RunningEnvironment.sAppContext.getString(R.string.tip_format_error_idcard));
                return false;
            }
        }

        return true;
    }

    public String getCertType()
    {
        return certType;
    }

    public String getCertNum()
    {
        String text = getText();
        // The pattern \s* removes all whitespace, so "4401 0619" gives "44010619".
        text = text.replaceAll("\\s*","");
        return text;
    }

    @Override
    public CPEdit getEdit()
    {
        return super.getEdit();
    }

    @Override
    protected TipContent2 getTipContent()
    {

        // Called from the base constructor; it uses only resource ids, so it does not depend on
        // this class's fields.
        TipContent2 tip = new TipContent2();
        tip.titleRes = R.string.tip_mobile;
        tip.descRes = R.string.tip_mobile_desc;
        return tip;
    }

    private void replaceCertNumWatcher()
    {
        if (certNumWatcher != null)
            edit.removeTextChangedListener(certNumWatcher);
        certNumWatcher = new CertNumTextWatcher(edit, maskPositions, maskChar);
        edit.addTextChangedListener(certNumWatcher);
    }

    public void setCertType(String certType, Context c, CPSecurityKeyBoard mSecurityKeyBoard)
    {
        // Does what bindKeyBoard does, but without touching the keyboard.
        replaceCertNumWatcher();
        this.certType = certType;
    }

    public void setOriginText(String planCode) {
        originText = planCode;
    }
}
