/*
 * Drives the up-SMS screen. It holds the phone, UI text and boot data that JPPUpSMSFragment reads,
 * and requests an SMS either by running RepeatSms in a Flow or by posting event 33. A 90-second
 * countdown keeps the fragment's refresh text disabled until it ends. setBootBean must come before
 * requestSms, which reads bootBean.isInternal. The timer is created once and reused: refreshTips
 * restarts it, and release cancels it and detaches the view.
 */
package com.branorio.pay.core.verify;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.external.RepeatSms;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;

public class UpSmsPresenter extends BasePresenter2<JPPUpSMSFragment> {

    private final int countdownSeconds = 90;
    /**
     * Built in the constructor with PayCore's HTTP service; setReqBean supplies its input.
     */
    protected final RepeatSms repeatSms;

    protected String phone;
    protected UiInfoBean uiInfo;
    protected JPPBootBean bootBean;
    private String countdownTipFormat;
    private String refreshTip;

    public UpSmsPresenter() {
        repeatSms = new RepeatSms(PayCore.getHttpService());
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUiInfo(UiInfoBean uiInfo) {
        this.uiInfo = uiInfo;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setReqBean(RepeatSms.ReqBean reqBean) {
        repeatSms.setInput(reqBean);
    }

    protected void requestSms() {
        // When the boot is not internal, RepeatSms runs on the user-case executor, a success
        // restarts the countdown, and an error is only logged. When it is internal, event 33 is
        // posted instead.
        if (!bootBean.isInternal) {
            new Flow().thenWith(repeatSms, PayCore.getUserCaseExecutor())
                    .start(new FlowCallback() {
                        @Override
                        public void onNext(Flow flow) {
                            JPLog.i("");
                            refreshTips();
                        }

                        @Override
                        public void onError(Throwable e) {
                            JPLog.e(e);
                        }
                    });
        } else {
            JPEvent event = new JPEvent(33, JPPUpSMSFragment.class.getName());
            JPEventManager.post(event);
        }
    }

    public void resend() {
        // The confirm button posts event 32, tagged with this fragment's class name and carrying
        // no payload.
        JPEvent event = new JPEvent(
                32, JPPUpSMSFragment.class.getName()
        );
        JPEventManager.post(event);
    }

    public void refreshTips() {
        if (view == null) {
            return;
        }
        // Both strings are loaded on the first call that has a view and then cached, because they
        // come from the view's resources.
        if (TextUtils.isEmpty(countdownTipFormat)) {
            countdownTipFormat = view.getResources().getString(R.string.jpp_up_sms_refresh_countdown_tip);
        }
        if (TextUtils.isEmpty(refreshTip)) {
            refreshTip = view.getResources().getString(R.string.jpp_up_sms_refresh_tip);
        }
        startCountdown();
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        if (view == null) {
            return;
        }
        if (countDownTimer == null) {
            // 90 * 1000 = 90000 ms in total, with one tick every 1000 ms.
            countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                @Override
                public void onTick(long millsUntilFinished) {
                    // "$1" becomes the whole seconds left, truncated: 45300 ms left shows 45.
                    view.setRefreshTips(countdownTipFormat.replace("$1", String.valueOf(millsUntilFinished / 1000)));
                    view.setRefreshEnabled(false);
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
        } else {
            // A running timer is cancelled before the restart, so only one countdown runs and it
            // begins again at 90 seconds.
            countDownTimer.cancel();
        }
        countDownTimer.start();
        // Disables the refresh text right away instead of waiting for the first tick.
        view.setRefreshEnabled(false);
    }

    private void onCountdownFinish() {
        if (view == null) {
            return;
        }
        // When the countdown ends, the cached refresh tip is shown and the refresh text becomes
        // clickable again.
        view.setRefreshTips(refreshTip);
        view.setRefreshEnabled(true);
    }

    public void release() {
        // The timer is cancelled before the view is detached, so no further ticks reach the
        // fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setView(null);
    }
}
