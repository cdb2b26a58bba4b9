/*
 * Holds the entry parameters of a counter session and declares the server calls of a pay, which
 * subclasses implement. Each call takes the current CPActivity and a CounterResultProcessor that
 * receives the outcome. The pay-step calls also take the PayBizData of the pay in progress.
 * Because the class is Serializable, every non-null param it holds must be serializable too, or
 * writing the object fails.
 */
package com.talrinor.payment.quanotor.counter;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetExternalParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParamVerify;
import com.talrinor.payment.quanotor.counter.protocol.JDPVisitControlParamModel;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;

import java.io.Serializable;

/**
 * What a counter session pays with: the entry's parameters (one kind per entry: order, open pay,
 * QR code, access, front verify, quick pay set, pay settings) and the server calls of a pay.
 */
public abstract class CounterProcessor implements Serializable {

    /**
     * Subclasses fill these from their entry, and a getter returns null for any kind that was
     * never set.
     */
    protected CPOrderPayParam mCPOrderPayParam;
    protected JDPOpenPayParam mJDPOpenPayParam;
    protected QRCodeParam mQRCodeParam;
    protected AccessParam mAccessParam;
    /**
     * This field has no getter here, so only subclasses can read it.
     */
    protected CPFacePayEntranceParam mFacePayEntranceParam;
    protected FrontVerifyParam mFrontVerifyParam;
    protected QuickPaySetExternalParam mQuickPaySetExternalParam;
    /**
     * Unlike the protected entry params, this one is private and has a public setter, so code
     * outside the class can set it after construction.
     */
    private CPFreeCheckParam mCPSmallFreeParam;

    public CPOrderPayParam getCPOrderPayParam() { return mCPOrderPayParam; }
    public JDPOpenPayParam getJDPOpenPayParam() { return mJDPOpenPayParam; }
    public QRCodeParam getQRCodeParam() { return mQRCodeParam; }
    public AccessParam getmAccessParam() { return mAccessParam; }
    public FrontVerifyParam getmFrontVerifyParam() { return mFrontVerifyParam; }
    public QuickPaySetExternalParam getQuickPaySetExternalParam() { return mQuickPaySetExternalParam; }
    public CPFreeCheckParam getCPSmallFreeParam() { return mCPSmallFreeParam; }
    public void setCPSmallFreeParam(CPFreeCheckParam param) { this.mCPSmallFreeParam = param; }

    /**
     * Starts a pay from the chosen pay info. The outcome comes back through processor, whose
     * onStart may stop the request before it is sent.
     */
    public abstract void pay(CPActivity activity, CPPayInfo payInfo, CounterResultProcessor processor);

    /**
     * payVerify, combindPay, reSendSmsPay and confirmNewPay each take their own request param
     * together with the PayBizData of the pay in progress.
     */
    public abstract void payVerify(CPActivity activity, CPPayParamVerify param, PayBizData bizData,
                                   CounterResultProcessor processor);

    public abstract void combindPay(CPActivity activity, CPPayParam param, PayBizData bizData,
                                    CounterResultProcessor processor);

    public abstract void reSendSmsPay(CPActivity activity, CPPayParam param, PayBizData bizData,
                                      CounterResultProcessor processor);

    public abstract void confirmNewPay(CPActivity activity, CPPayConfirmParam param, PayBizData bizData,
                                       CounterResultProcessor processor);

    /**
     * Unlike the pay-step calls, this one takes no PayBizData.
     */
    public abstract void visitControl(CPActivity activity, JDPVisitControlParamModel param,
                                      CounterResultProcessor processor);

    /**
     * The QRCodeParam is passed in rather than read from mQRCodeParam, so a caller may pass a
     * different one.
     */
    public abstract void twoDimensionPay(CPActivity activity, QRCodeParam param, CounterResultProcessor processor);

    /**
     * Takes the old serial number and the pay param as plain strings instead of a param object.
     */
    public abstract void repeatActiveCode(CPActivity activity, String oldSerialNo, String payParam,
                                          CounterResultProcessor processor);

    public abstract void btQuickPaySendSMS(CPActivity activity, QueryBtFastSendSmsParam param, PayBizData bizData,
                                           CounterResultProcessor processor);
}
