package com.quanotor.payment.generalflow.core.ui;

import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;

/**
 * A request callback of a screen whose host shows the net progress while the request runs: with
 * no host (or no progress shown) the request does not start; the progress goes when it ends.
 */
public abstract class HostProgressCallback<DATA> extends NetSimpleCallback<DATA, ControlInfo> {

    private final BackInterceptFragment fragment;

    public HostProgressCallback(BackInterceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onStart() {
        CPActivity activity = fragment.getHostActivity();
        return activity != null && activity.showNetProgress(null);
    }

    @Override
    public void onFinish() {
        CPActivity activity = fragment.getHostActivity();
        if (activity != null) {
            activity.dismissProgress();
        }
    }
}
