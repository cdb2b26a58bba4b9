/*
 * Holds the state that GeneralFlowActivity and the presenters it builds share for one flow. This
 * includes the processor from the launching intent, the chosen channel, the token and bank-card
 * reply, and the statuses copied into the final result. Its defaults decide what an early exit
 * reports: payStatus starts as the cancel status, back is enabled, and resultInfo and the pay-way
 * manager are never null at the start.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult2;
import com.quanotor.payment.generalflow.counter.entity.BusinessInfo;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.entity.PayResponse;
import com.quanotor.payment.generalflow.counter.protocol.CPFreeCheckParam;
import com.quanotor.payment.generalflow.util.PayWayManager;
import com.talrinor.maframe.UIData;

public class PayUiData implements UIData {

    private static final long serialVersionUID = 1L;

    public CounterProcessor processor = null;

    public boolean backEnabled = true;

    public String payTypeCode = null;

    /**
     * Created eagerly so callers can read resultInfo.resultInfo without checking the outer object
     * first.
     */
    public PayResponse resultInfo = new PayResponse();

    /**
     * An exit that sets no status reports this cancel value through finishWithResult.
     */
    public String payStatus = "JDP_PAY_CANCEL";

    public boolean payInProgress = false;

    private BusinessInfo businessInfo = null;
    /**
     * Created with the object and only ever returned, so getPayWayManager never returns null.
     */
    private PayWayManager payWayManager = new PayWayManager();

    public String queryStatus;// 定时模式定时结束码

    public String realNameStatus;// 实名认证结果
    public String authName;// 姓名
    public BankCardResult2 bankCardResult;
    public String payChannelId;
    public String token;

    public PayUiData() {
        new PayChannelInfo();
        new CPFreeCheckParam();
    }

    public void setLoadingState(boolean isLoading) {

    }

    public void onFinishPay() {
    }

    /**
     * 如果当前的businessInfo为空，则返回null
     */
    public String getBusinessType2() {
        if (getBusinessInfo() != null) {
            return getBusinessInfo().getBusinessType();
        }

        return null;
    }

    public PayWayManager getPayWayManager() {
        return payWayManager;
    }

    /**
     * Returns null when no processor is set; callers treat that as "nothing to pay".
     */
    public CPOrderPayParam getOrderPayParam() {
        CPOrderPayParam param = null;
        if (processor != null) {
            param = processor.getCPOrderPayParam();
        }

        return param;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    /**
     * True only when a processor exists, business info exists, and its bottom description is
     * non-empty.
     */
    public boolean hasBottomDesc() {
        boolean result = false;
        if (processor != null && getBusinessInfo() != null && !TextUtils.isEmpty(getBusinessInfo().payBottomDesc)) {
            result = true;
        }
        return result;
    }

}
