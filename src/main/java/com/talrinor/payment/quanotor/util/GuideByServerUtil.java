package com.talrinor.payment.quanotor.util;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPVisitControlReturnModel;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.login.LoginFragment;
import com.talrinor.payment.quanotor.counter.ui.login.LoginModel;
import com.talrinor.payment.quanotor.counter.ui.login.LoginPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * Goes where the server's answer leads: the login page when the server asks the user to log in
 * (TOLOGINPAGE, in place of the page it came from); after a pay step an error message is shown
 * first, then the counter finishes the pay with the answer (its result page shows the guides the
 * answer carries).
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
        if ("TOLOGINPAGE".equals(info.getNextStep())) {
            PayData payData = info.getPayData();
            JDPVisitControlReturnModel visit = payData == null ? null : payData.jdpVisitControlResultData;
            LoginFragment login = new LoginFragment();
            new LoginPresenter(login, payData, new LoginModel(null, true, visit == null ? null : visit.repeatParam, null));
            counter.startFirstFragment(login);
            return;
        }
        if (!TextUtils.isEmpty(info.getErrorMessage())) {
            ToastUtil.showText(info.getErrorMessage());
        }
        counter.finishPay(info.getData());
    }
}
