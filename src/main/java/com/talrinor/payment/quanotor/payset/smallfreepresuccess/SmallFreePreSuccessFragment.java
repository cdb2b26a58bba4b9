/*
 * Hosts SmallFreePreSuccessDialog behind an empty layout. On the first resume that has an
 * activity, it shows the dialog and starts its hint sequence. When the loading circle reports
 * finished, it shows the pay-success hint, waits 400 ms, closes the dialog and passes the stored
 * response to CounterActivity.finishPay. A back press finishes the payment straight away with the
 * same response. Each resume and pause records a start or end event.
 */
package com.talrinor.payment.quanotor.payset.smallfreepresuccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

/**
 * 等待购买结果的空界面【只负责作用于Dialog的弹出】
 *
 */
public class SmallFreePreSuccessFragment extends CPFragment {

    private static final String TAG = "SmallFreePreSuccessFragment";
    /**
     * Set only by getInstance and handed unchanged to finishPay on both the normal path and the
     * back path.
     */
    private CPPayResponse response;
    private View mView;
    
    /**
     * Milliseconds the pay-success hint stays visible before the dialog closes and the payment
     * finishes.
     */
    private static final int mTipShowTime = 400;
    private final JDHandler mHandler = JDHandler.createUiHandler();
    /**
     * Keeps the dialog to one per fragment instance across repeated resumes.
     */
    private boolean mTipShown = false;
    
    public static SmallFreePreSuccessFragment getInstance(CPPayResponse response){
        SmallFreePreSuccessFragment smallFreePreSuccessFragment = new SmallFreePreSuccessFragment();
        smallFreePreSuccessFragment.response = response;
        return smallFreePreSuccessFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_counter_small_free_success_empty_fragment, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, but the dialog is built and shown only once.
        if (!mTipShown) {
            initView();
        }
        // Logged on every resume, paired with the end event logged on every pause.
        BuryWrapper.onEvent("NO_PASSWORD_START");
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryWrapper.onEvent("NO_PASSWORD_END");
    }

    private void initView() {
        showSmallFreePreSafetyTip(response);
    }
    
    private void showSmallFreePreSafetyTip(final CPPayResponse response) {
        
        // Returns before mTipShown is set, so the next onResume tries to show the dialog again.
        if (getCurrentActivity() == null) {
            BuryManager.getJPBury().e("SMALLFREEPRESUCCESSFRAGMENT_ERROR", "SmallFreePreSuccessFragment showSmallFreePreSafetyTip() getCurrentActivity() == null ");
            return;
        }
        // Set before the dialog is built, so even a failed attempt is not retried on a later
        // resume.
        mTipShown = true;
        // 初始化Dialog，用来显示支付进行时和支付完成时的界面
        final SmallFreePreSuccessDialog dialog = new SmallFreePreSuccessDialog(getCurrentActivity());

        // 提示结束后关闭Dialog并完成支付
        final Runnable action = new Runnable() {
            @Override
            public void run() {

                // 停留mTipShowTime后关闭Dialog，支付完成
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.close();
                        // If the fragment lost its activity during the 400 ms wait, the dialog
                        // still closes but finishPay is skipped.
                        if(mActivity != null){
                            ((CounterActivity)mActivity).finishPay(response);
                        }
                    }
                }, mTipShowTime);

            }
        };

        try {
            // show() must come first, because the dialog creates its loading view in onCreate and
            // start and the listener setter dereference it.
            dialog.show();
            // 开始完整提示动画
            dialog.start();
            dialog.setCircleFinishListenner(new IJdPayCircleListener() {
                @Override
                public void isFinished(boolean isFinished) {
                    // The isFinished argument is ignored; any callback counts as done.
                    dialog.setHintPaySuccess();
                    action.run();
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // If showing or setting up the dialog throws, the animation is skipped, but the
            // payment still finishes after 400 ms.
            action.run();
        }
    }
    
    @Override
    protected boolean onBackPressed() {
        BuryManager.getJPBury().i("SMALLFREEPRESUCCESSFRAGMENT_INFO", "SmallFreePreSuccessFragment onBackPressed() click");
        if(mActivity != null){
            ((CounterActivity)mActivity).finishPay(response);
        }else {
            BuryManager.getJPBury().e("SMALLFREEPRESUCCESSFRAGMENT_ERROR", "SmallFreePreSuccessFragment onBackPressed() mActivity == null ");
        }
        // Returning true consumes the back press; the payment is finished immediately even if the
        // animation is still running.
        return true;
    }
}
