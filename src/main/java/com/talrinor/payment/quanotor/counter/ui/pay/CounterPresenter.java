/*
 * Runs the network queries needed before two counter pages and opens each page once its answer is
 * in. queryBtFastInfo sends the order and the chosen channel's token and bizMethod, builds the
 * quick pay model from the answer with its first card preselected, and then opens that page or
 * shows a toast. queryQuickToCardInfo clears any earlier bank list, asks for the quick-bind banks
 * and opens the new-card page on any outcome. With a positive timeout, a main-thread timer opens
 * the page anyway, and mCardPageOpened makes sure it opens only once, whichever comes first. show
 * pushes the page or makes it the first page, as mFromPage says.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.QuickToCardResultData;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryQuickToCardInfoParam;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutFragment;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutModel;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutPresenter;
import com.talrinor.payment.quanotor.net.NetService;

/**
 * The queries the counter makes before two pages: the credit quick pay (the user's bound cards)
 * and the new-card page (the banks that bind quickly; after the time limit the page opens without
 * them). fromPage: started from a page of the counter (pushed) or as the first page.
 */
public class CounterPresenter {
    private final CPActivity mActivity;
    private final PayData mPayData;
    private final CPPayInfo mPayInfo;
    /**
     * true pushes onto the counter's page stack; false starts the page as the first one.
     */
    private final boolean mFromPage;
    /**
     * Milliseconds parsed from the seconds string; a value of 0 or below turns the timer off.
     */
    private final long mTimeoutMs;
    /**
     * Set by the first openCardPage call, from the timer or from the answer, and never reset; any
     * later call returns at once.
     */
    private boolean mCardPageOpened;

    /**
     * Used for the quick pay query: it has the pay info and no timeout.
     */
    public CounterPresenter(CPActivity activity, CPPayInfo payInfo, PayData payData, boolean fromPage) {
        this(activity, payInfo, payData, fromPage, null);
    }

    /**
     * Used for the new-card page. It has no pay info, so queryBtFastInfo returns at once for
     * objects made this way.
     */
    public CounterPresenter(CPActivity activity, PayData payData, boolean fromPage, String quickBindCardTimeout) {
        this(activity, null, payData, fromPage, quickBindCardTimeout);
    }

    private CounterPresenter(CPActivity activity, CPPayInfo payInfo, PayData payData, boolean fromPage, String timeout) {
        mActivity = activity;
        mPayInfo = payInfo;
        mPayData = payData;
        mFromPage = fromPage;
        long seconds = 0;
        try {
            // Example: " 5 " trims to 5 and becomes 5000 ms. Null or empty gives 0. Text such as
            // "5s" falls to 0 through the catch. "-3" gives -3000, which the timer check skips.
            seconds = TextUtils.isEmpty(timeout) ? 0 : Long.parseLong(timeout.trim());
        } catch (NumberFormatException ignore) {
            seconds = 0;
        }
        mTimeoutMs = seconds * 1000;
    }

    /** Nothing can be queried without the activity and the prepared order. */
    public boolean isCheckFail() {
        // Both queries start with this check and return silently when it fails.
        return mActivity == null || mPayData == null || mPayData.getPayConfig() == null
                || mPayData.getOrderPayParam() == null;
    }

    private void show(CPFragment fragment) {
        if (mFromPage) {
            mActivity.startFragment(fragment);
        } else {
            mActivity.startFirstFragment(fragment);
        }
    }

    /** Asks for the credit quick pay data, then opens its page. */
    public void queryBtFastInfo() {
        // Also needs the pay info, which only the first constructor supplies.
        if (isCheckFail() || mPayInfo == null) {
            return;
        }
        QueryBtFastInfoParam param = new QueryBtFastInfoParam();
        param.setOrderInfo(mPayData.getOrderPayParam());
        param.setPayChannelInfo(mPayInfo.getPayChannel());
        param.clonePayParamByPayInfo(mPayInfo);
        if (mPayInfo.getPayChannel() != null) {
            // Token and bizMethod are taken only when the pay info has a channel; otherwise they
            // stay unset.
            param.token = mPayInfo.getPayChannel().token;
            param.bizMethod = mPayInfo.getPayChannel().bizMethod;
        }
        NetService.getInstance().btQuickEncryptData(param, new PayBizData(),
                new NetCtrlCallback<BtFastResultDataResponse, ControlInfo>() {
                    @Override
                    public boolean onStart() {
                        // Progress is shown on the activity, and its return value becomes this
                        // callback's start result.
                        return mActivity.showNetProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        mActivity.dismissProgress();
                    }

                    @Override
                    public void onSuccess(BtFastResultDataResponse data, String message, ControlInfo ctrl) {
                        // the card the answer lists first is the one chosen until the user picks another
                        String firstCard = data != null && data.isBankListNonEmpty() ? data.getBankCardList().get(0).getBankCardId() : null;
                        // A missing answer or an empty bank list gives a null first card; the
                        // model's own check then decides whether the page can open.
                        ReceiptLoanShortCutModel model = new ReceiptLoanShortCutModel(mPayData, data, mPayInfo, firstCard);
                        // A failed model check shows the generic pay error toast and opens
                        // nothing.
                        if (model.isCheckFail()) {
                            ToastUtil.showText(mActivity.getString(R.string.error_pay_exception));
                            return;
                        }
                        ReceiptLoanShortCutFragment fragment = ReceiptLoanShortCutFragment.getReceiptLoanShortCutFragment();
                        // The presenter is built with the fragment and the model and is not stored
                        // here.
                        new ReceiptLoanShortCutPresenter(fragment, model);
                        show(fragment);
                    }

                    @Override
                    public void onSMS(BtFastResultDataResponse data, String message, ControlInfo ctrl) {
                        // An SMS answer is treated as a success and opens the page the same way.
                        onSuccess(data, message, ctrl);
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String message, ControlInfo ctrl) {
                        // The error code and message are logged before the message is toasted.
                        BuryManager.getJPBury().e("COUNTERPRESENTER_ERROR", "queryBtFastInfo " + errorCode + " " + message);
                        ToastUtil.showText(message);
                    }

                    @Override
                    public void onVerifyFailure(String errorCode, String message, ControlInfo ctrl) {
                        // Verify failures reuse the failure path with result code 1.
                        onFailure(1, errorCode, message, ctrl);
                    }
                });
    }

    /** Asks for the quick-bind banks, then opens the new-card page (with them when they came in time). */
    public void queryQuickToCardInfo() {
        if (isCheckFail()) {
            return;
        }
        // Cleared first, so a list from an earlier query can't reach the new-card page if this
        // query fails or times out.
        mPayData.quickToCardResultData = null;
        // Example: with a timeout of 3 seconds, the page opens after 3000 ms even while the answer
        // is pending; the answer then finds mCardPageOpened set, and its list is not stored.
        if (mTimeoutMs > 0) {
            // Posted on the main looper so that openCardPage runs on the UI thread; if the answer
            // already opened the page, the flag makes this run return at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCardPage();
                }
            }, mTimeoutMs);
        }
        QueryQuickToCardInfoParam param = new QueryQuickToCardInfoParam();
        param.appId = mPayData.getOrderPayParam().appId;
        param.payParam = mPayData.getOrderPayParam().payParam;
        NetService.getInstance().queryQuickToCardInfo(param, new NetCtrlCallback<QuickToCardResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                return mActivity.showNetProgress(null);
            }

            @Override
            public void onFinish() {
                mActivity.dismissProgress();
            }

            @Override
            public void onSuccess(QuickToCardResultData data, String message, ControlInfo ctrl) {
                // The list is stored only if the timer hasn't already opened the page without it.
                if (!mCardPageOpened) {
                    mPayData.quickToCardResultData = data;
                }
                openCardPage();
            }

            @Override
            public void onSMS(QuickToCardResultData data, String message, ControlInfo ctrl) {
                onSuccess(data, message, ctrl);
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message, ControlInfo ctrl) {
                // A failed query still opens the page, without the quick-bind list.
                openCardPage();
            }

            @Override
            public void onVerifyFailure(String errorCode, String message, ControlInfo ctrl) {
                openCardPage();
            }
        });
    }

    private void openCardPage() {
        // isFinishing covers the timer firing after the activity has begun to close.
        if (mCardPageOpened || mActivity.isFinishing()) {
            return;
        }
        // Set before the model check, so if the check fails, the other path does not try to open
        // the page again.
        mCardPageOpened = true;
        CardOptimizeModel model = new CardOptimizeModel(mPayData, mActivity.getString(R.string.jdpay_counter_add_bankcard));
        if (!CardOptimizeModel.checkModelData(model)) {
            return;
        }
        CardOptimizeFragment fragment = CardOptimizeFragment.newInstance();
        new CardOptimizePresenter(fragment, mPayData, model);
        show(fragment);
    }
}
