/*
 * Holds a server combination response, plus the user's choices on the combined payment page in
 * public mutable fields. The private constructor means instances come only from getModel. Because
 * the class is Serializable, every non-transient field must hold serializable objects for the
 * model to be written out.
 */
package com.talrinor.payment.quanotor.counter.ui.combinepayment;

import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;

import java.io.Serializable;

/** The combined payment page: the server's combination and the choices made on it. */
public class CombinePaymentModel implements Serializable {
    public PlaneInfoResult baiTiaoPlaneAmountInfo;
    public boolean isFullFenQi = true;
    public boolean needQueryChannelCouponList = true;
    public String selectCouponId;
    public boolean isUseCoupon;

    private final CPPayCombinationResponse combinationResponse;
    /**
     * Created once per model and final, so setCurPayChannel changes this one object for every
     * holder of getPayInfo.
     */
    private final CPPayInfo payInfo = new CPPayInfo();

    private CombinePaymentModel(CPPayCombinationResponse response) {
        combinationResponse = response;
    }

    public static CombinePaymentModel getModel(CPPayCombinationResponse response) {
        return new CombinePaymentModel(response);
    }

    public CPPayCombinationResponse getCombinationResponse() { return combinationResponse; }
    public CPPayInfo getPayInfo() { return payInfo; }

    public void setCurPayChannel(CPPayChannel channel) {
        payInfo.setPayChannel(channel);
    }
}
