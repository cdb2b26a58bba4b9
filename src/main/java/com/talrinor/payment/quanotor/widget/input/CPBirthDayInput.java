/*
 * A birthday field that sets the error tip, the hint, a numeric keyboard and an 8-character limit,
 * and turns the edit's tip off. getBirthday removes any spaces from the text. verify checks the
 * result with CheckUtil.isBirthday and, on failure, calls onVerifyFail and shows a toast.
 * getTipContent supplies a title and a description for the info tip.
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

import java.util.ArrayList;

/**
 * 生日输入框(有提示标签)
 */

public class CPBirthDayInput extends CPXInput {
    // 最大长度
    private final int MAXLENGTH = 8;

    // 生日应在哪些位置插入空格
    private ArrayList<Integer> mInsertIndex = null;

    // 插入空格字符
    private char mInsertChar = ' ';

    public CPBirthDayInput(Context context) {
        super(context);
        initView(context);
    }

    public CPBirthDayInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        mInsertIndex = new ArrayList<Integer>();
        mInsertChar = ' ';

        setErrorTip(context.getString(R.string.jdpay_pay_birthday_error));
        setHint(getContext().getString(R.string.jdpay_pay_birthday_hint));

        // When edit is missing, the error tip and hint are already set but the numeric keyboard
        // and 8-character limit are not.
        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }

        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The limit is 8 characters with a number-only keyboard, and it replaces any filters
        // already on the edit.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAXLENGTH)});
        edit.setTipable(false);
    }

    /**
     * 得到生日
     *
     * @return
     */
    public String getBirthday() {
        // Every space is removed; the index moves forward only past characters that are kept. For
        // example, "1990 0101" becomes "19900101".
        StringBuilder sb = new StringBuilder(getText());
        int i = 0;
        while (i < sb.length()) {
            if (sb.charAt(i) == mInsertChar) {
                sb.deleteCharAt(i);
            } else {
                ++i;
            }
        }

        return sb.toString();
    }

    @Override
    public boolean verify() {
        // The check runs on the text with its spaces removed.
        if (CheckUtil.isBirthday(getBirthday())) {
            return true;
        }

        onVerifyFail();
        ToastUtil.showText(RunningContext.sAppContext.getString(R.string.jdpay_pay_birthday_fomat_error));
        return false;
    }

    @Override
    protected TipContent2 getTipContent() {
        // Only a title and a description are set here; no icon is given.
        TipContent2 content = new TipContent2();
        content.titleRes = R.string.jdpay_pay_birthday_info_title;
        content.descRes = R.string.jdpay_pay_birthday_info_des;
        return content;
    }
}
