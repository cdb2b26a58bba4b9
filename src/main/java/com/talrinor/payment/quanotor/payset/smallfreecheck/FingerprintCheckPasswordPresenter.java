package com.talrinor.payment.quanotor.payset.smallfreecheck;

import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;

/**
 * The password check before fingerprint pay is turned on: the same check as for password-free
 * payment, switching fingerprint pay open with the fingerprint's signed data on the request.
 */
public class FingerprintCheckPasswordPresenter extends SmallFreeCheckPasswordPresenter {
    private final PayData payData;

    public FingerprintCheckPasswordPresenter(SmallFreeCheckPasswordContract.View view, PayData payData,
                                             PayWayResultData wayResultData, String fidoData) {
        super(view, payData, wayResultData);
        this.payData = payData;
        if (payData != null && payData.getRequestParam() != null) {
            payData.getRequestParam().setFidoSignedData(fidoData);
            payData.getRequestParam().setOpType("open");
        }
    }

    @Override
    protected String payWayType() {
        return "fingerprint";
    }

    @Override
    protected void refreshRemark(SmallFreeSetInfoUtil util, PayWayResultData result) {
        payData.getControlViewUtil().setPayWayInfoFingerprintRemark(result.getRemark());
    }
}
