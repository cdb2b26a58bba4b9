/*
 * Keeps a phone number for the phone-check screen shown when no SMS arrives. It posts the number
 * the user submits as event 32, tagged with JPPUnReceiveCheckPhoneFragment's class name.
 */
package com.branorio.pay.core.verify;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

public class UnReceiveCheckPhonePresenter extends BasePresenter2<JPPUnReceiveCheckPhoneFragment> {
    protected String phone;


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean hasPhone() {
        // A null or empty phone counts as having no phone.
        return !TextUtils.isEmpty(phone);
    }

    public void submitPhone(String phone) {
        // The number sent is the argument passed in, not the stored phone field.
        JPPUnReceiveCheckPhonePayBean bean = new JPPUnReceiveCheckPhonePayBean(phone);
        JPEvent event = new JPEvent(
                32, JPPUnReceiveCheckPhoneFragment.class.getName(), bean
        );
        JPEventManager.post(event);
    }
}
