/*
 * An ID number field that sets the label if it is missing, then limits input to digits and x or X,
 * changes letters to upper case, and caps the length at 18. getIdCard removes spaces from the
 * text. verify passes when CheckUtil.isID accepts that value or when the field already holds
 * asterisks. Otherwise it calls onVerifyFail and shows a toast.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import com.jd.lib.quanotor.R;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;

import java.util.ArrayList;

/**
 * 身份证号码输入框
 */
public class CPIdCardInput extends CPXInput {

    // 最大长度
    private final static int MAXLENTHG = 18;

    // 身份证号码应在哪些位置插入空格
    private ArrayList<Integer> mInsertIndex = null;

    // 插入空格字符
    private char mInsertChar = ' ';

    public CPIdCardInput(Context context) {
        super(context);
        initView(context);
    }

    public CPIdCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // 设置标题
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.input_key_idcard));
        }

        // If edit is missing, only the label has been set.
        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }

        mInsertIndex = new ArrayList<Integer>();
        mInsertChar = ' ';

        // The space positions are 6 and 15. Only getIdCard uses the insert character, to remove
        // spaces.
        mInsertIndex.add(6);
        mInsertIndex.add(15);

        if (edit == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mEdit is null");
            return;
        }

        edit.setId(R.id.cp_input_idcard);
        // The listener accepts only the characters from getAcceptedChars. Reporting
        // TYPE_CLASS_TEXT brings up a text keyboard, so the letter x can be typed.
        NumberKeyListener digitsFilter = new NumberKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                // The twelve accepted characters are the ten digits plus lower and upper case x.
                char[] digitChar = {'x', 'X', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return digitChar;
            }
        };
        edit.setKeyListener(digitsFilter);
        InputFilter capitalFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted text is returned in upper case, so "x" becomes "X".
                return source.toString().toUpperCase();
            }
        };//设置为大写字母
        // Filters run in array order, so the length cap is applied before the text is changed to
        // upper case.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAXLENTHG), capitalFilter});
    }

    /**
     * 得到身份证号码
     *
     * @return
     */
    public String getIdCard() {
        // Every space is removed; the index moves forward only past characters that are kept.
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
        if (CheckUtil.isID(getIdCard())) {
            return true;
        }

        // 已掩码显示时不再提示
        if (containsAsterisk()) {
            // Masked text cannot pass isID, so this branch lets it pass without calling
            // onVerifyFail or showing a toast.
            return true;
        }

        onVerifyFail();
        ToastUtil.showText(RunningContext.sAppContext.getString(R.string.tip_format_error_idcard));
        return false;
    }

}
