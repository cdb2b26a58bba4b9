/*
 * Holds the state of the card-number screen and turns its actions into server requests and events.
 * State comes in through setters, is carried between components through Parcelable, and is read
 * directly by the fragment set as host. checkCardNumber, queryQuickBindCardInfo and
 * queryBindCardDiscount each build a request bean from bootBean and related fields, run it as the
 * first step of a Flow on PayCore's executor, and handle the output in a following SimpleStep that
 * calls the host or posts events through JPEventManager. Each FlowCallback.onError logs the
 * throwable and toasts its message while a host is attached.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selroza.risk.biometric.core.BiometricManager;
import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.RealNameBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.event.JPPControlEvent;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;

/**
 * @description: 填写卡号presenter
 */
public class JPPVerifyBankNumberPresenter extends BasePresenter2<JPPVerifyBankNumberFragment> implements Parcelable, JPEventObserver {
    /**
     * Supplies appId, payParam and session to every request, so it must be set before any query or
     * check runs.
     */
    protected JPPBootBean bootBean;
    /**
     * Read by the fragment to pick the user name, and by checkCardNumber for the masked cert
     * number.
     */
    protected RealNameBean realNameBean;
    /**
     * Supplies the channel token for the card check, the discount text and the card name the
     * fragment shows.
     */
    protected PayChannelBean payChannel;
    protected String tipText;
    protected String helpUrl;
    protected boolean quickBindEnabled;
    protected String pendingText;
    protected String bizType;
    /**
     * Kept from the last successful quick-bind query; openQuickBindPage reads its url.
     */
    protected ObtainQuickBindCardInfo.RespBean quickBindInfo;

    /**
     * Set by onJPEvent and reset by the fragment after it clears the input; it is not written to
     * the parcel, so a presenter rebuilt from a parcel starts with false.
     */
    protected boolean refreshRequired;

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setPayChannel(PayChannelBean payChannel) {
        this.payChannel = payChannel;
    }

    public void setRealNameBean(RealNameBean realNameBean) {
        this.realNameBean = realNameBean;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setQuickBindEnabled(boolean quickBindEnabled) {
        this.quickBindEnabled = quickBindEnabled;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isNameEditable() {
        // 判断是否可以修改用户姓名
        boolean isEditNaneMask = realNameBean.isShowNameMask && realNameBean.isEditNameMask;
        boolean isEditFullName = !realNameBean.isShowNameMask && realNameBean.isEditFullName;
        return isEditNaneMask || isEditFullName;
    }

    public boolean hasBankCardName() {
        // True only when the channel has a card with a non-empty name; needs a non-null
        // payChannel.
        return payChannel.card != null && !TextUtils.isEmpty(payChannel.card.name);
    }

    /**
     * 卡号检查
     *
     * @param cardCode 卡号
     */
    public void checkCardNumber(String userName, String cardCode) {
        // The request carries the card number as the fragment passes it (spaces already stripped),
        // the name, the channel token, boot data and bizType.
        CheckCardBin.ReqBean reqBean = new CheckCardBin.ReqBean();
        reqBean.cardNo = cardCode;
        reqBean.name = userName;
        reqBean.token = payChannel.token;
        reqBean.appId = bootBean.appId;
        reqBean.payParam = bootBean.payParam;
        reqBean.bizType = bizType;

        CheckCardBin checkCardBinUseCase = new CheckCardBin(PayCore.getHttpService());
        checkCardBinUseCase.setInput(reqBean);

        new Flow().first(checkCardBinUseCase, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        JPPRespBean<CheckCardBin.RespBean, ControlBean> respBean = ((CheckCardBin) step).getOutput();
                        if (respBean == null) {
                            // A missing response throws, so the flow goes to onError, which logs
                            // it and shows it to the user.
                            throw new JPException(host.getString(R.string.jpp_err));
                        }
                        // Success needs both the success flag and data. The result is then bundled
                        // with the entered number, name, masked cert number and channel, and
                        // posted as an event with id 147 sent by this fragment class. A failed
                        // response with ctrl data is passed on as a JPPControlEvent. Any other
                        // failure throws with the server message, or the generic error string when
                        // that message is empty.
                        if (respBean.isSuccessful() && respBean.data != null) {
                            // 成功卡号检查
                            JPPBindCardInfoBean bindCardInfoBean = new JPPBindCardInfoBean();
                            bindCardInfoBean.cardInfo = respBean.data.bankCardInfo;
                            bindCardInfoBean.urls = respBean.data.urls;
                            bindCardInfoBean.token = respBean.data.token;
                            bindCardInfoBean.fullName = userName;
                            bindCardInfoBean.cardCode = cardCode;
                            bindCardInfoBean.credentialCode = realNameBean.certNumMask;
                            bindCardInfoBean.channel = payChannel;
                            JPEventManager.post(new JPEvent(147, JPPVerifyBankNumberFragment.class.getName(), bindCardInfoBean));
                        } else if (respBean.ctrl != null) {
                            // 后续处理
                            JPEventManager.post(new JPPControlEvent(JPPVerifyBankNumberFragment.class.getName(), respBean.ctrl));
                        } else {
                            // 无ctrl
                            throw new JPException(TextUtils.isEmpty(respBean.message) ? host.getString(R.string.jpp_err) : respBean.message);
                        }
                        // Reached only after the success or ctrl branch; the throwing branches
                        // skip it.
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        PayLogger.log("CheckCardBin onComplete");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PayLogger.log(throwable);
                        // The host may have been cleared by onDestroy before the flow fails, so
                        // the toast is skipped then.
                        if (host != null) {
                            host.showToast(throwable.getMessage());
                        }
                    }
                });
    }

    public void queryQuickBindCardInfo() {
        // When quick bind is off no request is made, so the fragment's quick-bind block stays
        // hidden.
        if (!quickBindEnabled) {
            return;
        }
        ObtainQuickBindCardInfo.ReqBean reqBean = new ObtainQuickBindCardInfo.ReqBean();
        reqBean.appId = bootBean.appId;
        reqBean.payParam = bootBean.payParam;
        // sdkToken is the cached biometric token for biz id "pay" and the boot session, looked up
        // with the application context.
        reqBean.sdkToken = BiometricManager.getInstance().getCacheTokenByBizId(host.getContext().getApplicationContext(), "pay", bootBean.session);

        ObtainQuickBindCardInfo obtainQuickBindCard = new ObtainQuickBindCardInfo(PayCore.getHttpService());
        obtainQuickBindCard.setInput(reqBean);

        new Flow().first(obtainQuickBindCard, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        JPPRespBean<ObtainQuickBindCardInfo.RespBean, ControlBean> respBean = ((ObtainQuickBindCardInfo)step).getOutput();
                        // A null host returns without touching the response. A non-null response
                        // that failed or has no data throws nothing and shows nothing.
                        if (host == null) {
                            PayLogger.e("host == null");
                            return;
                        }
                        if (respBean == null) {
                            throw new JPException(host.getString(R.string.jpp_err));
                        }
                        if (respBean.isSuccessful() && respBean.data != null) {
                            // 显示快捷绑卡信息
                            quickBindInfo = respBean.data;
                            host.showQuickBindCard(respBean.data);
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        PayLogger.log("onComplete - " + flow.toString());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PayLogger.log(throwable);
                        if (host != null) {
                            host.showToast(throwable.getMessage());
                        }
                    }
                });
    }


    public void queryBindCardDiscount() {
        ObtainBindCardDiscount.ReqBean reqBean = new ObtainBindCardDiscount.ReqBean();
        reqBean.appId = bootBean.appId;
        reqBean.payParam = bootBean.payParam;
        // Uses the same token lookup as queryQuickBindCardInfo.
        reqBean.sdkToken = BiometricManager.getInstance().getCacheTokenByBizId(host.getContext().getApplicationContext(), "pay", bootBean.session);

        ObtainBindCardDiscount bindCardDiscount = new ObtainBindCardDiscount(PayCore.getHttpService());
        bindCardDiscount.setInput(reqBean);

        // Loading is shown before the flow starts and hidden in the step before the response is
        // checked.
        host.showLoading();
        new Flow().first(bindCardDiscount, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        // With no host the step returns before hiding loading or checking the
                        // response.
                        if (host == null) { return;}
                        host.hideLoading();
                        JPPRespBean<ObtainBindCardDiscount.RespBean,ControlBean> respBean = ((ObtainBindCardDiscount)step).getOutput();

                        // A missing, failed or data-less response becomes the generic error; a
                        // successful response with an empty or null discount list shows nothing.
                        if (respBean == null || !respBean.isSuccessful() || respBean.data == null) {
                            throw new JPException(host.getString(R.string.jpp_err));
                        }
                        if (respBean.data.discountList != null && respBean.data.discountList.size() > 0) {
                            host.showDiscountDialog(respBean.data);
                        }
                    }
                }, PayCore.getUserCaseManager())
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow flow) {
                        PayLogger.log("onComplete - " + flow.toString());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PayLogger.log(throwable);
                        if (host != null) {
                            host.showToast(throwable.getMessage());
                        }
                    }
                });
    }

    public boolean hasHelpUrl() {
        return !TextUtils.isEmpty(helpUrl);
    }

    /**
     * open h5
     */
    private void openBrowser(JPPBrowserBean browserBean) {
        //调用H5
        JPEvent event = new JPEvent(
                65538
                , JPPVerifyBankNumberFragment.class.getName()
                , browserBean);
        // Opening a page is left to observers of the event with id 65538, which carries the bean.
        JPEventManager.post(event);
    }

    public void openHelpPage() {
        // Does nothing without a help URL.
        if (hasHelpUrl()) {
            JPPBrowserBean bean = new JPPBrowserBean();
            bean.uri = helpUrl;
            openBrowser(bean);
        }
    }

    public void openQuickBindPage() {
        // quickBindInfo is only set by a successful quick-bind query; an empty url opens nothing.
        if (!TextUtils.isEmpty(quickBindInfo.url)) {
            JPPBrowserBean bean = new JPPBrowserBean();
            bean.uri = quickBindInfo.url;
            openBrowser(bean);
        }
    }

    public void finishBinding() {
        // Posts the same event id, 65536, that the fragment posts when both the real-name data and
        // the channel are missing.
        JPEventManager.post(new JPEvent(65536, JPPVerifyBankNumberFragment.class.getName()));
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Only event 65540 sent by JPPBindCardInfoFragment sets the refresh flag; the method
        // returns false for every event.
        if (event.id == 65540 && JPPBindCardInfoFragment.class.getName().equals(event.from)) {
            refreshRequired = true;
        }
        return false;
    }

    public static final Parcelable.Creator<JPPVerifyBankNumberPresenter> CREATOR = new Creator<JPPVerifyBankNumberPresenter>() {

        @Override
        public JPPVerifyBankNumberPresenter createFromParcel(Parcel source) {
            return new JPPVerifyBankNumberPresenter(source);
        }

        @Override
        public JPPVerifyBankNumberPresenter[] newArray(int size) {
            return new JPPVerifyBankNumberPresenter[size];
        }

    };

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any added field must go
     * into the same position in both. The boolean is one byte, nonzero meaning true.
     */
    protected JPPVerifyBankNumberPresenter(Parcel in) {
        bootBean = in.readParcelable(JPPBootBean.class.getClassLoader());
        realNameBean = in.readParcelable(RealNameBean.class.getClassLoader());
        payChannel = in.readParcelable(PayChannelBean.class.getClassLoader());
        tipText = in.readString();
        helpUrl = in.readString();
        quickBindEnabled = in.readByte() != 0;
        pendingText = in.readString();
        bizType = in.readString();
        quickBindInfo = in.readParcelable(ObtainQuickBindCardInfo.RespBean.class.getClassLoader());
    }

    /**
     * Used when the state is filled in through the setters instead of from a parcel.
     */
    public JPPVerifyBankNumberPresenter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order.
        dest.writeParcelable(this.bootBean, flags);
        dest.writeParcelable(this.realNameBean, flags);
        dest.writeParcelable(this.payChannel, flags);
        dest.writeString(this.tipText);
        dest.writeString(this.helpUrl);
        dest.writeByte(this.quickBindEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.pendingText);
        dest.writeString(this.bizType);
        dest.writeParcelable(this.quickBindInfo, flags);
    }
}
