/*
 * Drives a card-info screen through its CardInfoView. The view pushes typed values in through the
 * submit methods, which store them in fields. onNextClicked checks those values and, if they pass,
 * builds a CPAuthBindCardParam from the order, the channel and the view's collected card, encrypts
 * it and sends it with PayRequestManager.bindCard. On success the returned token and channel id
 * are written into the channel and the shared PayUiData, and a GeneralFlowActivity host shows the
 * next pay step. Subclasses supply the channel and may replace the token or the card-known check.
 */
package com.quanotor.payment.generalflow.counter.bankcard.cardinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.browser.GeneralBrowserActivity;
import com.quanotor.payment.generalflow.bury.BuryTracker;
import com.quanotor.payment.generalflow.card.CreditChecker;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.BindCardResponse;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthBindCardParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;
import com.quanotor.payment.generalflow.net.PayRequestManager;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;

/**
 * What the card-info screens of the flow share: the page is set up on the first start of each view (back
 * from the next step makes the view anew; a resume of the same view sets up nothing twice), the typed
 * values are checked on next (the date and CVV only when the card is a credit card that asks for
 * them), then the card is sent to authBindCard and the flow goes on to the
 * card's SMS step. The subclasses give the page and the channel the card belongs to.
 */
public abstract class BaseCardInfoPresenter implements CardInfoPresenter {

    /**
     * These are shared with subclasses. param also keeps the card number typed so far.
     */
    protected final CardInfoView view;
    protected final PayUiData uiData;
    protected final BankCardUpdateParam param;

    /** The view the page was set up on. */
    private View startedView;
    /**
     * Makes the page event fire once per presenter, even when onPageLoaded runs again.
     */
    private boolean pageBuried;
    /**
     * This field and the four below hold the last values the view submitted, and stay null until
     * it submits them.
     */
    protected String phone;
    protected String cardNum;
    protected String validYear;
    protected String validMonth;
    protected String cvv;

    protected BaseCardInfoPresenter(CardInfoView view, PayUiData uiData, BankCardUpdateParam param) {
        this.view = view;
        this.uiData = uiData;
        this.param = param;
        // The presenter registers itself with the view before any start, so the view's callbacks
        // reach this presenter.
        view.setPresenter(this);
    }

    /** The channel the card belongs to (its token is the one authBindCard checks). */
    protected abstract PayChannelInfo getPayChannelInfo();

    /** The token authBindCard checks: the channel's own. */
    protected String getToken(PayChannelInfo channel) {
        // With no channel or no PayChannel the token is null, and the request is sent with a null
        // token.
        return channel != null && channel.getPayChannel() != null ? channel.getPayChannel().token : null;
    }

    /** Whether the card (bank and type) is known, so its date and CVV rows can be shown. */
    protected boolean isCardKnown() {
        // A card with no type, like a missing card, counts as unknown.
        return param.getBankCardInfo() != null && !TextUtils.isEmpty(param.getBankCardInfo().bankCardType);
    }

    @Override
    public void start() {
        // Compares view identity. A resume of the same view returns here, while a view made anew
        // after coming back from the next step is set up again. If the view has no root yet (null)
        // on the first start, null equals the initial startedView and nothing is set up.
        if (view.asBaseView().getView() == startedView) {
            return;
        }
        startedView = view.asBaseView().getView();
        // The views are built before the page is rendered and the clicks are bound.
        view.initViews();
        view.renderPage(param);
        view.bindTitleClicks();
        view.setNextClickListener();
        view.bindCardNumTip();
        // For an unknown card the date and CVV rows are hidden, since it cannot yet be known
        // whether they apply.
        if (isCardKnown()) {
            view.showCardInfo(param.getBankCardInfo());
        } else {
            view.hideOptionalFields();
        }
        view.focusFirstEmptyField();
    }

    @Override
    public void onNextClicked() {
        // The checks run in order, and the first one that fails shows its toast and stops the
        // bind.
        if (!BankCardUtils2.isValidMobile(phone)) {
            ToastUtil.showText(text(R.string.tip_format_error_mobile));
            return;
        }
        BankCardInfo2 card = param.getBankCardInfo();
        // Only a known card of credit type can need a date or CVV, so other cards skip both
        // checks.
        boolean credit = isCardKnown() && CreditChecker.isCredit(card.bankCardType);
        // The date is checked only when the card asks for it, in "month/year" form built from the
        // submitted fields. For example, month "08" and year "27" give "08/27".
        if (credit && card.isValidate && !BankCardUtils2.isValidDate(validMonth + "/" + validYear)) {
            ToastUtil.showText(text(R.string.tip_format_error_valid_date));
            return;
        }
        // The CVV must be exactly three digits: "123" passes, while "12", "12a" or null fail.
        if (credit && card.isCVV && (cvv == null || !cvv.matches("\\d{3}"))) {
            ToastUtil.showText(text(R.string.tip_format_error_bankcard_cvv));
            return;
        }
        // The request takes the card details from view.collectCardInfo, not from the submitted
        // fields.
        bindCard(view.collectCardInfo(param));
    }

    protected void bindCard(final BankCardInfo2 info) {
        final PayChannelInfo channel = getPayChannelInfo();
        CPAuthBindCardParam bindParam = new CPAuthBindCardParam();
        CPOrderPayParam order = uiData.getOrderPayParam();
        // Without an order, appId and payParam stay unset.
        if (order != null) {
            bindParam.appId = order.appId;
            bindParam.payParam = order.payParam;
        }
        if (channel != null && channel.getPayChannel() != null) {
            bindParam.payChannelId = channel.getPayChannel().id;
        }
        bindParam.token = getToken(channel);
        bindParam.bankName = info.bankName;
        bindParam.bankCardType = info.bankCardType;
        bindParam.bankCardNum = info.bankCardNum;
        bindParam.validYear = info.validYear;
        bindParam.validMonth = info.validMonth;
        bindParam.cvv2 = info.cvv2;
        bindParam.telephone = info.telephone;
        if (info.certInfo != null) {
            bindParam.fullName = info.certInfo.fullName;
        }
        // encrypt runs after the last field is copied in.
        bindParam.encrypt();
        PayRequestManager.getInstance().bindCard(bindParam, new NetSimpleCallback<BindCardResponse, ControlInfo>() {
            @Override
            public boolean onStart() {
                CPActivity activity = view.getCPActivity();
                return activity != null && activity.showNetProgress(null);
            }

            @Override
            public void onFinish() {
                CPActivity activity = view.getCPActivity();
                if (activity != null) {
                    activity.dismissProgress();
                }
            }

            @Override
            public void onSuccess(BindCardResponse response) {
                // A null channel is replaced by a fresh PayChannelInfo, so onCardBound always has
                // an object to write into.
                onCardBound(channel == null ? new PayChannelInfo() : channel, info, response);
            }

            // A plain failure shows the server message as a toast. A failure that carries control
            // info shows it in the view's dialog instead.
            @Override
            public void onFailure(int resultCode, String message) {
                ToastUtil.showText(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                view.showControlDialog(message, (ControlInfo) ctrl);
            }
        });
    }

    /** The card is on file: its SMS step comes next. */
    protected void onCardBound(PayChannelInfo channel, BankCardInfo2 info, BindCardResponse response) {
        // A response without a token counts as a failure: it shows a toast and the flow does not
        // move on.
        if (response == null || TextUtils.isEmpty(response.token)) {
            ToastUtil.showText(text(R.string.general_error_pay_exception));
            return;
        }
        // The response's channel id wins when it is not empty, then the channel's own id, else
        // null. For example, an empty response id and channel id "A" give "A".
        String channelId = !TextUtils.isEmpty(response.payChannelId) ? response.payChannelId
                : (channel.getPayChannel() != null ? channel.getPayChannel().id : null);
        // The channel gets the new PayChannel and the card, and uiData gets the same id and token,
        // so later steps read matching values.
        channel.payChannel = new PayChannel(channelId, response.token);
        channel.bankCardInfo = info;
        uiData.payChannelId = channelId;
        uiData.token = response.token;
        CPActivity activity = view.getCPActivity();
        // Under any other host the bind succeeds but no next step is shown.
        if (activity instanceof GeneralFlowActivity) {
            ((GeneralFlowActivity) activity).showNextPayStep(channel, false);
        }
    }

    @Override
    public void showControlError(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        CPActivity activity = view.getCPActivity();
        // Opens the error's button link in the SDK browser. With no host, no error info or an
        // empty link, nothing happens.
        if (activity != null && checkErrorInfo != null && !TextUtils.isEmpty(checkErrorInfo.btnLink)) {
            Intent intent = new Intent(activity, GeneralBrowserActivity.class);
            intent.putExtra("url", checkErrorInfo.btnLink);
            activity.startActivity(intent);
        }
    }

    @Override
    public void bindPhoneInput(CPPhoneInput phoneInput) {
        BankCardInfo2 info = param.getBankCardInfo();
        // Prefills the phone field with the number on the card and also sets it as the input's
        // origin mobile.
        if (info != null && !TextUtils.isEmpty(info.telephone)) {
            phoneInput.setOriginMobile(info.telephone);
            phoneInput.setText(info.telephone);
        }
    }

    @Override
    public void bindCvvInput(CPCVVInput cpcvvInput) {
        // The CVV field is always cleared when it is bound.
        cpcvvInput.setText("");
    }

    @Override
    public void submitPhone(String phoneNumber) {
        phone = phoneNumber;
    }

    @Override
    public void submitCardNum(String bankCardNum) {
        cardNum = bankCardNum;
        // An empty number still goes into cardNum, but param keeps the number it had before.
        if (!TextUtils.isEmpty(bankCardNum)) {
            param.setBankCardNum(bankCardNum);
        }
    }

    @Override
    public void submitValidDate(String year, String month) {
        validYear = year;
        validMonth = month;
    }

    @Override
    public void submitCvv(String text) {
        cvv = text;
    }

    @Override
    public boolean interceptBack() {
        // These screens never take the back key themselves.
        return false;
    }

    @Override
    public void onCardNumTipClicked() {
        BuryTracker.onEvent("GENERAL_CARD_NUM_TIP");
    }

    @Override
    public void onCardNumChanged(String bankCardNumber) {
    }

    @Override
    public void onPageLoaded() {
        // The flag keeps the page event to its first load only.
        if (!pageBuried) {
            pageBuried = true;
            BuryTracker.onEvent("GENERAL_CARD_INFO_PAGE");
        }
    }

    @Override
    public void onTipClicked() {
        BuryTracker.onEvent("GENERAL_CARD_INFO_TIP");
    }

    protected String text(int res) {
        CPActivity activity = view.getCPActivity();
        // Without a host this returns "", so a toast built from it has empty text.
        return activity == null ? "" : activity.getString(res);
    }
}
