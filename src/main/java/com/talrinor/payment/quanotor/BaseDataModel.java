/*
 * Serializable state that a counter page's model carries between screens: the order, the pay
 * config, the pay info and two view flags. isPayBottomDescNonEmpty derives its answer from the
 * config alone.
 */
package com.talrinor.payment.quanotor;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;

import java.io.Serializable;

/** What a counter page's model shares: the order, the pay config, the pay info it builds. */
public class BaseDataModel implements Serializable {
    /**
     * Fixed so saved instances still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private CPOrderPayParam orderPayParam;
    /**
     * Starts non-null, so getPayInfo only returns null after setPayInfo(null).
     */
    private CPPayInfo payInfo = new CPPayInfo();
    private CPPayConfig payConfig;
    private boolean useFullView;
    private boolean guideByServer;

    public CPOrderPayParam getOrderPayParam() { return orderPayParam; }
    public void setOrderPayParam(CPOrderPayParam orderPayParam) { this.orderPayParam = orderPayParam; }
    public CPPayInfo getPayInfo() { return payInfo; }
    public void setPayInfo(CPPayInfo payInfo) { this.payInfo = payInfo; }
    public CPPayConfig getPayConfig() { return payConfig; }
    public void setPayConfig(CPPayConfig payConfig) { this.payConfig = payConfig; }
    public boolean isUseFullView() { return useFullView; }
    public void setUseFullView(boolean useFullView) { this.useFullView = useFullView; }
    public boolean isGuideByServer() { return guideByServer; }
    public void setGuideByServer(boolean guideByServer) { this.guideByServer = guideByServer; }

    /**
     * False both when no config is set and when its bottom description is null or empty.
     */
    public boolean isPayBottomDescNonEmpty() {
        return getPayConfig() != null && !TextUtils.isEmpty(getPayConfig().getNewBottomDesc());
    }
}
