/*
 * Regroups any text passed to setText into blocks of four separated by single spaces, then hands
 * the result to the observable parent, which passes it on to its observer. Edits made in place on
 * the Editable do not go through this method.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 银行卡号输入框，每4个字符自动插入空格
 */

public class JPPBankSpaceEditText extends JPPObservableEditText {

    private final int maxLength = 23;
    private final int groupSize = 4;
    private final String separator = " ";

    public JPPBankSpaceEditText(Context context) {
        super(context);
    }

    public JPPBankSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPPBankSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        StringBuilder builder = new StringBuilder();

        // Existing spaces are stripped first so text that is already grouped is not spaced twice;
        // null becomes empty.
        String original = (text == null ? "" : text.toString()).replaceAll(separator, "");

        int len = original.length();
        int groupCount = len / groupSize;
        // groupCount ends up as the index of the last group: 8 characters give 2 - 1 = 1, so
        // "12345678" becomes "1234 5678". Nine characters give 2, ending in a lone "9", and empty
        // input gives -1, so the loop appends nothing.
        if (original.length() % groupSize == 0) {
            groupCount -= 1;
        }

        for (int i = 0, index = 0; i <= groupCount; i++, index += groupSize) {

            if (groupCount == 0) {
                builder.append(original);
            } else if (i == groupCount) {
                builder.append(original.subSequence(index, original.length()));
            } else {
                builder.append(original.subSequence(index, index + groupSize));
                builder.append(separator);
            }

        }

        super.setText(builder.toString(), BufferType.NORMAL);
    }
}
