package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.content.Context;

/** The text of a card scanner (OCR) error code, when the SDK's resources name one. */
public class BindCardOcrOrm {
    private BindCardOcrOrm() {
    }

    /** The message of string resource "jdpay_ocr_error_&lt;code&gt;", or null when there is none. */
    public static String getVerifyMsg(Context context, int code) {
        if (context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("jdpay_ocr_error_" + code, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
