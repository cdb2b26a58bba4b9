/*
 * Declares a fragment with an empty layout that shows a loading dialog already set to its success
 * state, then hands the payment response to the host activity. The dialog is built on the first
 * onResume only, guarded by mTipShown. Its text depends on the response and on
 * RunningContext.isOneKeyPay(). When the dialog reports that its circle animation has finished,
 * the listener closes the dialog and calls CounterActivity.finishPay with the same response. The
 * back key is answered with true in every case.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccesstip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.payloading.dialog.JDPayLoadingDialog;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

public class PaySuccessTipFragment extends CPFragment{

    private View mView;
    /**
     * Set only by getInstance and never written to the arguments Bundle. It may be null, and
     * showPayTip then takes the no-argument setPayOK branch.
     */
    private CPPayResponse response;
    /**
     * Set before initView runs, so a second onResume skips initView and does not create another
     * dialog.
     */
    private boolean mTipShown;

    public static PaySuccessTipFragment getInstance(CPPayResponse payResponse) {
        PaySuccessTipFragment fragment = new PaySuccessTipFragment();
        fragment.response = payResponse;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.jdpay_counter_small_free_success_empty_fragment,container,false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog is created and shown on the first resume only; later resumes keep
        // the existing dialog.
        if (!mTipShown) {
            mTipShown = true;
            initView();
        }
    }

    private void initView() {
        showPayTip(response);
    }

    private void showPayTip(CPPayResponse response) {
        // The dialog is created and shown on the current activity with the free-payment result
        // title before its success text is chosen.
        final JDPayLoadingDialog jdPayLoadingDialog =JDPayLoadingDialog.create(getCurrentActivity());
        jdPayLoadingDialog.show(getCurrentActivity(),getResources().getString(R.string.jdpay_pay_result_title_free));
        // A custom message is used only when a response exists and the one-key-pay flag is set;
        // every other case falls through to setPayOK().
        if(response != null && RunningContext.isOneKeyPay()) {
            String payDes = "";
            DisplayData displayData = response.getDisplayData();
            if (displayData != null) {
                payDes = displayData.getPayChannelDes();
            }

            // TextUtils.isEmpty covers both a missing DisplayData (payDes stays "") and a null or
            // empty channel description, so only a real description adds the second line.
            if (TextUtils.isEmpty(payDes)) {
                jdPayLoadingDialog.setPayOK("支付成功");
            } else {
                jdPayLoadingDialog.setPayOK("支付成功" + "\n" + payDes);
            }
        }else{
            jdPayLoadingDialog.setPayOK();
        }
        // The isSuccess argument is not read. The cast requires the host activity to be a
        // CounterActivity, or finishing throws ClassCastException.
        jdPayLoadingDialog.setCircleFinishListenner(new IJdPayCircleListener() {
            @Override
            public void isFinished(boolean isSuccess) {
                jdPayLoadingDialog.close();
                // 向activity返回支付结果
                ((CounterActivity) mActivity).finishPay(response);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true unconditionally, whatever the dialog state.
        return true;
    }
}
