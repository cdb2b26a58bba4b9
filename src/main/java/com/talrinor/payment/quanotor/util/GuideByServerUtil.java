package com.talrinor.payment.quanotor.util;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

/**
 * Goes where the server's answer leads after a pay step: an error message is shown first, then
 * the counter finishes the pay with the answer (its result page shows the guides the answer
 * carries).
 */
public class GuideByServerUtil {

    public static void toGuideFragment(ServerGuideInfo info, CPPayInfo payInfo) {
        if (info == null || !(info.getContext() instanceof CounterActivity)) {
            return;
        }
        CounterActivity counter = (CounterActivity) info.getContext();
        if (counter.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(info.getErrorMessage())) {
            ToastUtil.showText(info.getErrorMessage());
        }
        counter.finishPay(info.getData());
    }
}
