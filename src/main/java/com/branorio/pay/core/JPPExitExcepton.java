/*
 * Exception that carries a payment result and a result code, 1024 when none is given. Its
 * localized message is the result's errorMessage when that is non-empty, else the superclass
 * message, so data must not be null.
 */
package com.branorio.pay.core;

import android.text.TextUtils;

import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.v2.exception.JPException;

public class JPPExitExcepton extends JPException {

    protected final int resultCode;
    protected final PayResultBean data;

    public JPPExitExcepton(PayResultBean data) {
        this(1024, data);
    }

    public JPPExitExcepton(int resultCode, PayResultBean data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String getLocalizedMessage() {
        return !TextUtils.isEmpty(data.errorMessage) ? data.errorMessage : super.getLocalizedMessage();
    }
}
