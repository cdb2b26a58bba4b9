package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One button of a server error control: its text and the action link it triggers.
 */
public class CheckErrorInfo implements Serializable {
    public String btnText;
    public String btnLink;

    /**
     * True when the button carries no action (it only closes the dialog).
     */
    public boolean isControlEmpty() {
        return TextUtils.isEmpty(btnLink);
    }
}
