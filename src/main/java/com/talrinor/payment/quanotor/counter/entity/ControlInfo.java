/*
 * Holds an error message's title, its content and its buttons. A button click is passed on to
 * ControlInfoButtons.onButtonClick, together with this object, the fragment, the button, the pay
 * data and the pay info.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;
import java.util.List;

public class ControlInfo implements Serializable {
    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;

    public void onButtonClick(CPFragment f, CheckErrorInfo i, PayData d, CPPayInfo p) {
        ControlInfoButtons.onButtonClick(this, f, i, d, p);
    }
}
