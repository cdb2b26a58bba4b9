package com.talrinor.payment.quanotor.netnew.callback;

import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public interface BusinessCallback {
    void showLoading();
    boolean preCall();
    void dismissLoading();
    void onSuccess(CPPayConfig p0, String p1, ControlInfo p2);
    void onFailure(int p0, String p1, String p2, ControlInfo p3);
    void onSMS(CPPayConfig p0, String p1, ControlInfo p2);
    void onFailure(String p0, Throwable p1);
}
