package com.quanotor.payment.generalflow;

/**
 * Entry flags of the general flow SDK. The host sets one of them before it starts
 * GeneralFlowActivity (with the CounterProcessor as extra "jdpay_Processer"); the activity runs
 * that flow once and clears the flag.
 */
public class JDPayGeneral {

    /** Run the real-name verification flow (result code 6000). */
    public static boolean isCertification = false;

    /** Run the payment-priority list flow (result code 7000). */
    public static boolean isPaymentPriorityOrder = false;
}
