/*
 * A bank card number field built on CPXInput that sets the error tip, the label and hint when they
 * are missing, a numeric keyboard, a 23-character limit, and a CertNumTextWatcher that inserts
 * spaces. getBankCardNumber strips those spaces, and verify checks the result with
 * CheckUtil.isBankCard. On failure, verify calls onVerifyFail and shows a toast.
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
import com.quanotor.payment.generalflow.widget.CertNumTextWatcher;

import java.util.ArrayList;

/**
 * 银行卡号输入框(有卡号标签)
 */
public class CPBankCardInput extends CPXInput {

    // 最大长度
    private final int MAXLENGTH = 23;

    // 银行卡号应在哪些位置插入空格
    private ArrayList<Integer> mInsertIndex = null;

    // 插入空格字符
    private char mInsertChar = ' ';

    public CPBankCardInput(Context context) {
        super(context);
        initView(context);
    }

    public CPBankCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // 设置错误提示
        setErrorTip(context.getString(R.string.tip_format_error_bankcard));

        // 设置标题
        if (!hasKeyText()) {
            // A label or hint already set is kept. Only an empty one gets the default.
            setKeyText(context.getString(R.string.input_key_card_num));
        }

        // 设置提示
        if (!hasHint()) {
            edit.setHint(context.getString(R.string.jdpay_input_hint_cardinput));
        }

        // Spaces go at indices 4, 9, 14 and 19, which gives groups of four digits such as "6222
        // 0212 3456 7890 123". Nineteen digits plus four spaces is why MAXLENGTH is 23.
        mInsertIndex = new ArrayList<Integer>();
        mInsertChar = ' ';
        mInsertIndex.add(4);
        mInsertIndex.add(9);
        mInsertIndex.add(14);
        mInsertIndex.add(19);

        edit.setId(R.id.cp_input_bankcard);
        edit.addTextChangedListener(new CertNumTextWatcher(edit, mInsertIndex, mInsertChar)); // 监听
        edit.setInputType(InputType.TYPE_CLASS_NUMBER); // 弹出数字键盘
        // setFilters replaces any filters already on the edit, so the 23-character limit is its
        // only filter.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAXLENGTH)});
    }

    /**
     * 设置是否显示前面的文字说明
     *
     * @param show
     */
    public void setLeftViewShow(boolean show) {
        if (show) {
            setKeyText("卡号");
            // Shown label: the hint is re-applied at size 14. Hidden label: the label is cleared,
            // equal side padding is added, and the hint is set at size 16.
            setHint(edit.getHint().toString(), 14);
        } else {
            setKeyText("");
            int leftPadding = getResources().getDimensionPixelSize(R.dimen.jp_pay_margin_xxmiddle);
            int rightPadding = getResources().getDimensionPixelSize(R.dimen.jp_pay_margin_xxmiddle);
            edit.setPadding(rightPadding, 0, leftPadding, 0);
            setHint(edit.getHint().toString(), 16);
        }
    }

    /**
     * 得到银行卡号
     *
     * @return
     */
    public String getBankCardNumber() {
        // The index moves forward only when nothing is deleted, so runs of spaces are removed as
        // well. For example, "6222 0212" becomes "62220212".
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
        // Validation runs on the digits alone, never on the spaced display text.
        if (CheckUtil.isBankCard(getBankCardNumber())) {
            return true;
        }

        onVerifyFail();
        ToastUtil.showText(RunningContext.sAppContext.getString(R.string.tip_format_error_bankcard));
        return false;
    }

}
