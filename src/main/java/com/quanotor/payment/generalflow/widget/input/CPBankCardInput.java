/*
 * Sets up a card-number field whose text is grouped by a watcher, and reports it filled only when
 * the number passes the card check. Both constructors run setupViews after the base class is
 * built, so the error tip, key text, hint, id, watcher, keyboard type and length limit are applied
 * in that order. getBankCardNumber strips the separators back out, and isFilled checks that
 * digits-only form.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.widget.CertNumTextWatcher;

import java.util.ArrayList;

/**
 * The card-number input: digits grouped by four ("1234 5678 9012 3456 789"), filled when the
 * number passes the card check.
 */
public class CPBankCardInput extends CPXInput {

    /**
     * Room for 19 digits plus 4 separators: 19 + 4 = 23 characters.
     */
    private static final int MAX_LENGTH = 23;
    private static final char SEPARATOR = ' ';

    public CPBankCardInput(Context context) {
        super(context);
        setupViews(context);
    }

    public CPBankCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setErrorTip(context.getString(R.string.tip_format_error_bankcard));
        // The key text and hint are set only when none is there yet, so a value already present on
        // the base input is kept.
        if (!hasKeyText()) {
            setKeyText(context.getString(R.string.general_input_key_card_num));
        }
        if (!hasHint()) {
            edit.setHint(context.getString(R.string.general_jdpay_input_hint_cardinput));
        }
        // These match the grouped format: in "1234 5678 9012 3456 789" the spaces sit at indices
        // 4, 9, 14 and 19.
        ArrayList<Integer> positions = new ArrayList<>();
        positions.add(4);
        positions.add(9);
        positions.add(14);
        positions.add(19);
        edit.setId(R.id.cp_input_bankcard);
        edit.addTextChangedListener(new CertNumTextWatcher(edit, positions, SEPARATOR));
        // The phone keypad is used, which also offers characters beyond digits, so the text can
        // hold more than digits and the card check has to judge it.
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    /** The number without its separators. */
    public String getBankCardNumber() {
        StringBuilder sb = new StringBuilder(getText());
        // The index moves on only when nothing was deleted, so runs of separators are all removed:
        // "12  34" becomes "1234".
        for (int i = 0; i < sb.length(); ) {
            if (sb.charAt(i) == SEPARATOR) {
                sb.deleteCharAt(i);
            } else {
                i++;
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isFilled() {
        // Validity is judged on the stripped number, so the spaces shown to the user never count
        // against it.
        return BankCardUtils2.isValidCardNumber(getBankCardNumber());
    }
}
