/*
 * Runs after a quick card bind. It prepares the order again with the bind's token. If the answer
 * has at least one channel, it stores the new config in the shared pay data and opens the
 * quick-to-card page as the first fragment. Any failure, including an answer with no channels,
 * shows the message, marks the pay failed and finishes the counter.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocard;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.util.ListUtil;

/**
 * After a card was bound quickly (the bank's page): prepares the order again with the bind's
 * token, so the new card is among the channels (its default), and shows the quick-to-card pay page
 * (the bind's result and the pay with the new card).
 */
public class QuickToCardRefreshPre {
    private final CounterActivity mActivity;
    private final PayData mPayData;
    /**
     * The bind's token, written into the order param before the prepare call.
     */
    private final String mGoPayToken;

    public QuickToCardRefreshPre(CounterActivity activity, PayData payData, String goPayToken) {
        mActivity = activity;
        mPayData = payData;
        mGoPayToken = goPayToken;
    }

    public void refreshPreparePat() {
        // Without the activity, the order or the order param, nothing is sent and no page or
        // failure follows.
        if (mActivity == null || mPayData == null || mPayData.getOrderPayParam() == null) {
            return;
        }
        CPOrderPayParam param = mPayData.getOrderPayParam();
        // This changes the order param held by the pay data itself, so the token stays on it after
        // this call.
        param.setOneKeyBindCardToken(mGoPayToken);
        NetHelper.preparePay(param, new BusinessCallback<CPPayConfig, ControlInfo>() {
            @Override
            public void showLoading() {
                mActivity.showNetProgress(null);
            }

            @Override
            public boolean preCall() {
                return mActivity.checkNetWork();
            }

            @Override
            public void dismissLoading() {
                mActivity.dismissProgress();
            }

            @Override
            public void onSuccess(CPPayConfig config, String resultMsg, ControlInfo ctrl) {
                // A null config or an empty channel list is handled as a failure with the server's
                // message, since the page needs a channel to pay with.
                if (config == null || ListUtil.isEmpty(config.getPayChannelList())) {
                    onFailure(resultMsg, null);
                    return;
                }
                mPayData.setPayConfig(config);
                QuickToCardFragment fragment = new QuickToCardFragment();
                // The presenter is built around the fragment and the new config before the
                // fragment is started.
                new QuickToCardPresenter(fragment, mPayData, new QuickToCardMode(config));
                mActivity.startFirstFragment(fragment);
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg, ControlInfo ctrl) {
                // Only the error message is kept; the result and error codes are dropped.
                onFailure(errorMsg, null);
            }

            @Override
            public void onSMS(CPPayConfig config, String resultMsg, ControlInfo ctrl) {
                // An SMS answer is handled exactly like a success.
                onSuccess(config, resultMsg, ctrl);
            }

            @Override
            public void onFailure(String errorMsg, Throwable throwable) {
                ToastUtil.showText(errorMsg);
                // The pay is marked failed before the counter is finished, with two null
                // arguments.
                mPayData.setPayStatusFail();
                mActivity.payStatusFinish(null, null);
            }
        });
    }
}
