/*
 * Shows the chosen bank. On a card type tap it asks the server for the bank's bind page url for
 * that bank and type, then opens that url in the counter. The request carries the order's app id
 * and pay param, so a pay data without an order param sends neither.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.QuickCardUrlResultData;
import com.talrinor.payment.quanotor.counter.protocol.QuickCardUrlParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

/** The card type chosen, the bank's bind page is asked for and opened (its result comes back to the counter). */
public class QuickToCardSelectCardTypePresenter implements QuickToCardSelectCardTypeContract.Presenter {
    /**
     * Sent as the request's card type field; the fragment passes one of these two values.
     */
    public static final String DEBIT = "DEBIT";
    public static final String CREDIT = "CREDIT";

    private final QuickToCardSelectCardTypeContract.View mView;
    private final PayData mPayData;
    private final QuickToCardSelectCardTypeMode mMode;

    public QuickToCardSelectCardTypePresenter(QuickToCardSelectCardTypeContract.View view, PayData payData,
                                              QuickToCardSelectCardTypeMode mode) {
        mView = view;
        mPayData = payData;
        mMode = mode;
        // Registers itself with the view so the view can call start and selectCardType.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // With no bank, the view is given null bank text.
        mView.showBank(mMode.getBank() == null ? null : mMode.getBank().getDesc(), mMode.getBottomDesc());
    }

    @Override
    public void selectCardType(String cardType) {
        QuickCardUrlParam param = new QuickCardUrlParam();
        // Without an order param, appId and payParam stay unset in the request.
        if (mPayData.getOrderPayParam() != null) {
            param.appId = mPayData.getOrderPayParam().appId;
            param.payParam = mPayData.getOrderPayParam().payParam;
        }
        param.bankCode = mMode.getBank() == null ? null : mMode.getBank().getBankCode();
        param.cardType = cardType;
        NetService.getInstance().getQuickCardUrl(param, new NetCtrlCallback<QuickCardUrlResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                // The result of the progress call is returned as onStart's own result.
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(QuickCardUrlResultData data, String message, ControlInfo ctrl) {
                // A missing or empty url is shown as the server's message, and nothing opens.
                if (data == null || TextUtils.isEmpty(data.url)) {
                    ToastUtil.showText(message);
                    return;
                }
                // The page opens only when the view's activity is the counter; otherwise the url
                // is not used.
                if (mView.getActivityContext() instanceof CounterActivity) {
                    ((CounterActivity) mView.getActivityContext()).openUrl(data.url, true);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message, ControlInfo ctrl) {
                ToastUtil.showText(message);
            }
        });
    }
}
