/*
 * Drives the page shown after a successful payment, with settings prompts, real-name info, order
 * details and a prize area. The constructor registers itself with the view, and start() then
 * builds the title bar and widgets, fills them from the model and fires an asynchronous prize
 * query whose answer may fill the marketing area later. Most overrides just relay the model's
 * checks and texts to the view. Navigation actions (setting a password, setting small-free,
 * finishing, opening a link) need the view's activity context and return silently when it is null.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccessset;

import com.branorio.sdk.net.callback.NetCallback;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PrizeAfterPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ShowPrizeInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPMarketingInfoParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordPresenter;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;

public class PaySuccessSetPresenter implements PaySuccessSetContract.Presenter {

    private PaySuccessSetContract.View mView;
    private PaySuccessSetModel mPaySuccessSetModel;

    /**
     * Calls view.setPresenter before returning, so the view holds this presenter as soon as it is
     * built.
     */
    public PaySuccessSetPresenter(PaySuccessSetContract.View view, PaySuccessSetModel model){
        mView = view;
        mPaySuccessSetModel = model;
        mView.setPresenter(this);
    }

    /**
     * Order matters: the view's title bar and widgets are set up before initViewData writes into
     * them, and the prize query goes last so its late result lands in a built view.
     */
    @Override
    public void start() {
        mView.initTitleBar();
        mView.initView();
        initViewData();
        getPrizeAfterPay();
    }

    /**
     * Each section is shown only when its data check passes; sections whose check fails are left
     * as the view built them, except real-name info, which is hidden explicitly.
     */
    private void initViewData(){
        if (mPaySuccessSetModel.isPayBottomDescNonEmpty()) {
            mView.initViewBottomLog(mPaySuccessSetModel.getPayConfig().getNewBottomDesc());
        }

        // Checked on the running context, independent of anything in the model.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }

        if(isShowNeedSetButton()){
            mView.showNeedSetButton(buttonText());
        }

        // Real-name info needs both the auth description and the auth name; with only one present
        // the block is hidden.
        if(isShowRealNameInfo()){
            mView.showRealNameInfo(mPaySuccessSetModel.authDesc(),mPaySuccessSetModel.authName());
        }else {
            mView.hideRealNameInfo();
        }

        if(isOrderPayDescNonEmpty()){
            mView.showPaySuccessOrderInfo(mPaySuccessSetModel.orderPayDesc());
        }

        if(isAmountNonEmpty()){
            mView.showAmount(mPaySuccessSetModel.amount());
        }

        if (isGoodsInfoNonEmpty()) {
            mView.showGoodsInfo(mPaySuccessSetModel.goodsInfos());
        }
    }

    @Override
    public String title() {
        return mPaySuccessSetModel.title();
    }

    @Override
    public String desc() {
        return mPaySuccessSetModel.desc();
    }

    @Override
    public String remark() {
        return mPaySuccessSetModel.remark();
    }

    @Override
    public boolean isRemarkNonEmpty() {
        return mPaySuccessSetModel.isRemarkNonEmpty();
    }

    @Override
    public boolean isDescNonEmpty() {
        return mPaySuccessSetModel.isDescNonEmpty();
    }

    @Override
    public boolean isTitleNonEmpty() {
        return mPaySuccessSetModel.isTitleNonEmpty();
    }

    @Override
    public boolean isButtonTextNonEmpty() {
        return mPaySuccessSetModel.isButtonTextNonEmpty();
    }

    @Override
    public boolean isProtocalUrlNonEmpty() {
        return mPaySuccessSetModel.isProtocalUrlNonEmpty();
    }

    @Override
    public String protocalUrl() {
        return mPaySuccessSetModel.protocalUrl();
    }

    @Override
    public String feedbackUrl() {
        return mPaySuccessSetModel.feedbackUrl();
    }

    @Override
    public boolean isFeedbackUrlNonEmpty() {
        return mPaySuccessSetModel.isFeedbackUrlNonEmpty();
    }

    @Override
    public boolean isGoodsInfoNonEmpty() {
        return mPaySuccessSetModel.isGoodsInfoNonEmpty();
    }

    @Override
    public boolean isAmountNonEmpty() {
        return mPaySuccessSetModel.isAmountNonEmpty();
    }

    @Override
    public boolean isOrderPayDescNonEmpty() {
        return mPaySuccessSetModel.isOrderPayDescNonEmpty();
    }

    @Override
    public boolean isShowRealNameInfo() {
        return mPaySuccessSetModel.isAuthDescNonEmpty() && mPaySuccessSetModel.isAuthNameNonEmpty();
    }

    @Override
    public String buttonText() {
        return mPaySuccessSetModel.buttonText();
    }

    @Override
    public boolean isShowNeedSetButton() {
        return mPaySuccessSetModel.isShowNeedSetButton();
    }

    @Override
    public void setMobilePwd() {
        if (mView.getActivityContext() == null) {
            return;
        }
        SetMobilePayPasswordFragment fragment = SetMobilePayPasswordFragment.newInstance();
        // The new password presenter is built with the fragment, the set info and the pay data
        // before the fragment starts; no reference to it is kept here.
        new SetMobilePayPasswordPresenter(fragment,mPaySuccessSetModel.getPaySetInfo(),mPaySuccessSetModel.getPayData());
        mView.getActivityContext().startFragment(fragment);
    }

    @Override
    public void setSmallFree() {
        if (mView.getActivityContext() == null) {
            return;
        }
        // Guidance is delegated to SmallFreeSetInfoUtil, built with the activity context and the
        // pay data.
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(),mPaySuccessSetModel.getPayData());
        smallFreeSetInfoUtil.guideToSetSmallFree();

    }

    @Override
    public void paySuccessSetFinish() {
        // The context is cast to CounterActivity below, so this view must live in that activity;
        // both status arguments are passed as null.
        if (mView.getActivityContext() == null) {
            return;
        }
        ((CounterActivity)mView.getActivityContext()).payStatusFinish(null,null);
    }

    @Override
    public void initSuccessDialog() {
        // The whole model is passed to the dialog; nothing is shown unless the model reports a
        // needed popup.
        if(mPaySuccessSetModel.isNeedPopup()){
            mView.showJDPayCreateSuccessDialog(mPaySuccessSetModel);
        }
    }

    private void getPrizeAfterPay() {
        // getCPMarketingInfoParam returns null when the pay data has no order param; the context
        // check follows it.
        CPMarketingInfoParam cpMarketingInfoParam = getCPMarketingInfoParam();
        if (mView.getActivityContext() == null) {
            return;
        }
        NetService.getInstance().queryPrizeAfterPay(cpMarketingInfoParam, new NetCallback<PrizeAfterPayResponse>() {
            @Override
            public void onSuccess(PrizeAfterPayResponse prizeAfterPayResponse, String msg) {
                // The response can arrive after the view has been removed, so the marketing area
                // is touched only while the view is still added.
                if (mView.isViewAdded()) {
                    updateMarketingInfo(prizeAfterPayResponse);
                }
            }

            // Failure leaves the marketing area as initViewData left it; no message is shown.
            @Override
            public void onFailure(int code, String msg, String popMsg) {

            }

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private CPMarketingInfoParam getCPMarketingInfoParam() {
        CPMarketingInfoParam param = new CPMarketingInfoParam();
        // Assumes the model has pay data; a missing order param is logged and gives null instead
        // of a param.
        CPOrderPayParam orderParam = mPaySuccessSetModel.getPayData().getOrderPayParam();
        if (orderParam == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "orderParam is null");
            return null;
        }
        param.appId = orderParam.appId;
        param.payParam = orderParam.payParam;
        // The four optional fields are copied only when non-empty, so an empty or null source, for
        // example topChannelId "", leaves the param's field at the value a new
        // CPMarketingInfoParam starts with; appId and payParam are always copied.
        if (!StringUtils.isEmpty(orderParam.topChannelId))
            param.topChannelId = orderParam.topChannelId;
        if (!StringUtils.isEmpty(orderParam.tdSignedData))
            param.tdSignedData = orderParam.tdSignedData;
        if (!StringUtils.isEmpty(orderParam.payWayType))
            param.payWayType = orderParam.payWayType;
        if (!StringUtils.isEmpty(orderParam.bizParam))
            param.bizParam = orderParam.bizParam;
        return param;
    }

    private void updateMarketingInfo(PrizeAfterPayResponse prizeAfterPayResponse) {
        // Only the first main prize is shown. A null response or empty prize list changes nothing,
        // while a null first prize hides the marketing area.
        if (prizeAfterPayResponse != null && ListUtil.isNotEmpty(prizeAfterPayResponse.getMainPrizes())) {
            ShowPrizeInfo prizeInfo = prizeAfterPayResponse.getMainPrizes().get(0);
            if (prizeInfo != null) {
                // The area is made visible first, then each text is set only when present, so
                // blank fields keep their current view state.
                mView.showMarketingInfo();
                if (!StringUtils.isEmpty(prizeInfo.getPrizeAmount()))
                    mView.showPrizeAmount(prizeInfo.getPrizeAmount());
                if (!StringUtils.isEmpty(prizeInfo.getPrizeName()))
                    mView.showPrizeName(prizeInfo.getPrizeName());
                if (!StringUtils.isEmpty(prizeInfo.getPrizeDesc()))
                    mView.showPrizeDesc(prizeInfo.getPrizeDesc());
                // isUrl selects which view method shows the jump text; both receive the prize URL,
                // and neither is called when the jump text is empty.
                if (prizeInfo.isUrl()) {
                    if (!StringUtils.isEmpty(prizeInfo.getJumpDesc()))
                        mView.showJumpDesc(prizeInfo.getJumpDesc(), prizeInfo.getPrizeUrl());
                } else {
                    if (!StringUtils.isEmpty(prizeInfo.getJumpDesc()))
                        mView.showNotUrlJumpDesc(prizeInfo.getJumpDesc(), prizeInfo.getPrizeUrl());
                }
            } else {
                mView.hideMarketingInfo();
            }
        }
    }

    /**
     * Opens the given link through CounterActivity.openUrl with its flag false; a null link or
     * missing context does nothing.
     */
    @Override
    public void onJumpUrlClick(final String picUrl) {
        if (mView.getActivityContext() == null) {
            return;
        }
        if (mView.getActivityContext() != null && picUrl != null) {
            ((CounterActivity) mView.getActivityContext()).openUrl(picUrl, false);
        }
    }
}
