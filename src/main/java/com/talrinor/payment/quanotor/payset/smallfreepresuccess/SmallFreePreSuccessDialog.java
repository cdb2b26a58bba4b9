/*
 * Shows a non-cancelable dialog with a title bar and a loading view, and steps its hint text
 * through a fixed sequence. start() shows the "verifying" hint and, 1000 ms later, shows the
 * "verification passed" hint and calls the loading view's setPaySuccess. The caller's
 * circle-finish listener, forwarded to the loading view, is how the host learns the animation is
 * done. The content view is built in onCreate, which the dialog only reaches on its first show(),
 * so the hint and listener methods must be called after show().
 */
package com.talrinor.payment.quanotor.payset.smallfreepresuccess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.ui.dialog.JPDialog;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.JDPayLoadingView;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 等待购买结果Dialog
 *
 */
public class SmallFreePreSuccessDialog extends JPDialog {
    /**
     * Used to inflate the layout and read strings, and cast to CounterActivity in init, so it must
     * be a CounterActivity.
     */
    private Context context;
    private JDPayLoadingView mLoadingView;
    /**
     * Delay in milliseconds between the verifying hint and the passed hint.
     */
    private int mShowHintDelayChecking=1000;
    /**
     * Runs the delayed hint switch on the UI thread.
     */
    private final JDHandler mHandler = JDHandler.createUiHandler();
    
    /**
     * Stores the context; the public constructor always passes the no-title-bar style.
     */
    private SmallFreePreSuccessDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    
    public SmallFreePreSuccessDialog(Context context) {
        this(context, R.style.QuanoTorNoTitleBar);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android calls onCreate on the first show(), so mLoadingView is assigned only from that
        // point on.
        init();
    }
    
    /**
     * 初始化
     */
    private void init() {
        // With no context, no content view is set and mLoadingView stays null, and every hint
        // setter dereferences it.
        if (context == null) {
            QuanoTorLog.e(QuanoTorLog.TAG, "context is null");
            return;
        }
        
        // 获取Dialog根布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.jdpay_counter_small_free_success_fragment, null);
        // 设置TitleBar
        CPTitleBar titleBar =  view.findViewById(R.id.jdpay_small_free_pre_title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_cancel);
        // The left title button is hidden, so the title bar offers no way to close, matching
        // setCancelable(false).
        titleBar.getTitleLeftImg().setVisibility(View.GONE);
        titleBar.getTitleTxt().setText(context.getResources().getString(R.string.jdpay_small_free_info_title));
        ((CounterActivity) context).setTitleBar(titleBar);
        
        // 加载动画View
        mLoadingView = view.findViewById(R.id.jdpay_loading_small_free_pre);
        
        // 整体Dialog内容
        setContentView(view);
        
        // 设置不可取消
        setCancelable(false);
    }
    
    /**
     * Begins the timed sequence: the verifying hint at 0 ms, then the passed hint and the success
     * state at 1000 ms.
     */
    public void start() {
        setHintVerifying();
    }

    public void close() {
        // Dismisses only if showing; any exception from dismiss is logged and swallowed, so
        // callers can close unconditionally.
        try {
            if (isShowing()) {
                dismiss();
            }
        }
        catch (Exception ex) {
            QuanoTorLog.e(QuanoTorLog.TAG, "ex:" + ex.getMessage());
        }
    }
    
    public void setPaySuccess() {
        mLoadingView.setPaySuccess();
    }
    
    /**
     * 正在校验权益，延迟后显示校验通过
     */
    public void setHintVerifying() {
        setHint(context.getString(R.string.jdpay_small_free_hint_verifying));
        // With the default 1000 ms, the verifying hint stays up for one second before
        // setHintVerificationPassed runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHintVerificationPassed();
            }
        }, mShowHintDelayChecking);
    }

    /**
     * 校验权益通过
     */
    public void setHintVerificationPassed() {
        setHint(context.getString(R.string.jdpay_small_free_hint_verification_passed));
        // Moves the loading view to its success state; its circle-finish callback then drives the
        // host's next step.
        setPaySuccess();
    }

    /**
     * 支付成功
     */
    public void setHintPaySuccess() {
        // Not called inside this class; the fragment calls it from the circle-finish listener.
        setHint(context.getString(R.string.jdpay_small_free_pay_success));
    }

    public void setHint(String hint) {
        mLoadingView.setHintText(hint);
    }
    
    public void setCircleFinishListenner(IJdPayCircleListener listenner) {
        // Needs mLoadingView, so it is only valid once show() has run onCreate.
        mLoadingView.setCircleFinishListenner(listenner);
    }
    
}
