/*
 * Bundles an activity, a fragment, pay data, a pay response, a next step, an error message, an
 * address and four flags into one object. The four flags are addBackStack, exterBtQuick,
 * exterBtQuickToBankCard and finger. Only the context, next step, pay data, response and error
 * message have getters. The fragment, the address and the four flags are set but not read back in
 * this class.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import java.io.Serializable;

public class ServerGuideInfo implements Serializable {
    private CPActivity context;
    private PayData payData;
    private String errorMessage;
    private String nextStep;
    private boolean addBackStack;
    private CPPayResponse data;
    private CPFragment fragment;
    private AddressInfo addressInfo;
    private boolean exterBtQuick;
    private boolean exterBtQuickToBankCard;
    private boolean finger;
    public CPActivity getContext() { return context; }
    public String getNextStep() { return nextStep; }
    public PayData getPayData() { return payData; }
    public CPPayResponse getData() { return data; }
    public String getErrorMessage() { return errorMessage; }
    /**
     * Setters store references as given, so this object shares the activity, pay data and response
     * rather than copying them.
     */
    public void setContext(CPActivity context) { this.context = context; }
    public void setPayData(PayData payData) { this.payData = payData; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public void setNextStep(String nextStep) { this.nextStep = nextStep; }
    public void setAddBackStack(boolean addBackStack) { this.addBackStack = addBackStack; }
    public void setData(CPPayResponse data) { this.data = data; }
    public void setFragment(CPFragment fragment) { this.fragment = fragment; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
    public void setExterBtQuick(boolean exterBtQuick) { this.exterBtQuick = exterBtQuick; }
    public void setExterBtQuickToBankCard(boolean exterBtQuickToBankCard) { this.exterBtQuickToBankCard = exterBtQuickToBankCard; }
    public void setFinger(boolean finger) { this.finger = finger; }
}
