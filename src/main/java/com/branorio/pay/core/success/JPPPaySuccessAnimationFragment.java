/*
 * Hosts the tick animation shown after a payment and reports its end to
 * PaySuccessAnimationPresenter. onCreate makes this fragment the presenter's host when a presenter
 * is set, onCreateView hands the finish listener to the tick view, and onDestroy clears the host
 * before the base cleanup runs.
 */
package com.branorio.pay.core.success;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.widget.JPTickView;

/**
 * 支付成功动效
 */
public class JPPPaySuccessAnimationFragment extends JPPBaseFragment {

    private PaySuccessAnimationPresenter presenter;

    private TextView titleView;
    private JPTickView tickView;
    private TextView tipsView;

    public void setPresenter(PaySuccessAnimationPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Calls the presenter without a check, so setPresenter must have been called by the time the
     * animation can finish.
     */
    private JPTickView.AnimationFinishListener animationListener = new JPTickView.AnimationFinishListener() {
        @Override
        public void onAnimationFinish() {
            // 通知动画完成
            presenter.notifyAnimationFinished();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == presenter) {
            PayLogger.error("presenter == null");
            return;
        }
        presenter.setHost(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jpp_pay_success_animation, container, false);
        titleView = view.findViewById(R.id.jpp_pay_success_animation_title);
        tickView = view.findViewById(R.id.jpp_pay_success_animation_tick_view);
        tipsView = view.findViewById(R.id.jpp_pay_success_animation_tips);
        // The listener is attached when the view is inflated, so the finish callback is wired
        // before the animation can start.
        tickView.setAnimationFinishListener(animationListener);
        return view;
    }


    /**
     * 解除presenter对页面的引用
     */
    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.setHost((JPPPaySuccessAnimationFragment) null);
        }
        super.onDestroy();
    }
}
