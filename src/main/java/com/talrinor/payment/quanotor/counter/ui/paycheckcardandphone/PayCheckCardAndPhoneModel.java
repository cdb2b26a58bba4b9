/*
 * Holds the data that the card-and-phone check screen needs, built from PayData and the selected
 * CPPayInfo. init must succeed before the getters return anything useful. It takes the bottom
 * description from the pay config and the CPActiveInfo from the payment channel's bank card info.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone;

import com.talrinor.payment.quanotor.counter.entity.CPActiveInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * 预留手机号和卡号输入界面信息管理类
 */
public class PayCheckCardAndPhoneModel {

    private CPPayInfo payInfo;

    private CPActiveInfo activeInfo;

    private String bottomDesc;
    /**
     * Returns false and leaves every field unchanged when either argument is null.
     */
    public boolean init(PayData payData, CPPayInfo item) {
        if (payData == null || item == null) {
            return false;
        }
        // bottomDesc is set only when the config description is non-empty; otherwise it keeps its
        // earlier value, which starts as null.
        if (payData.isPayBottomDescNonEmpty()) {
            bottomDesc = payData.getPayConfig().getNewBottomDesc();
        }

        this.payInfo = item;
        CPPayChannel channelData = item.getPayChannel();
        if(channelData != null){
            activeInfo = channelData.bankCardInfo.getActiveInfo();
        }else{
            activeInfo = new CPActiveInfo();
        }

        return true;
    }

    public CPActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(CPActiveInfo activeInfo){
        this.activeInfo = activeInfo;
    }

    public String getBottomDesc() {
        return bottomDesc;
    }

    public CPPayInfo getPayInfo() {
        return payInfo;
    }
}
