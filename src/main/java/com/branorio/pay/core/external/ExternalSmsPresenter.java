/*
 * Adds to the pay flow a way to show the SMS verification fragment with a resend request attached
 * when a repeat parameter is given.
 */
package com.branorio.pay.core.external;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.branorio.pay.loading.PayContext;
import com.branorio.pay.core.AbstractPayFlow;
import com.branorio.pay.core.PayFlowController;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.pay.core.verify.JPPUpSMSFragment;

public abstract class ExternalSmsPresenter<H extends AppCompatActivity, UC extends PayFlowController> extends AbstractPayFlow<H, UC> {

    public ExternalSmsPresenter(H activity, PayContext payContext) {
        super(activity, payContext);
    }

    /**
     * Shows the fragment through showUpSms, then, only for a non-empty repeatParam, gives its
     * presenter a RepeatSms request built from the controller's boot bean; otherwise the fragment
     * keeps whatever request its presenter already has.
     */
    public JPPUpSMSFragment showRepeatSmsFragment(final String repeatParam, String smsParam, UiInfoBean uiInfoBean) {
        JPPUpSMSFragment fragment = super.showUpSms(smsParam, uiInfoBean);

        if (!TextUtils.isEmpty(repeatParam)) {
            fragment.getPresenter().setReqBean(new RepeatSms.ReqBean(getController().getBootBean(), repeatParam));
        }

        return fragment;
    }
}
