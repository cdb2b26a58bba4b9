package com.talrinor.payment.quanotor.counter.entity;

/** Reading the next step of a pay answer. */
public class ResultData {
    public static final String NEXT_STEP_INPUT_SMS = "InputSMS";
    public static final String NEXT_STEP_INPUT_BIG_SMS = "InputBigSMS";
    public static final String NEXT_STEP_CHECK_SMS = "JDP_CHECKSMS";

    private ResultData() {
    }

    /** Whether the server asks for an SMS code next. */
    public static boolean smsVerify(String nextStep) {
        return NEXT_STEP_INPUT_SMS.equals(nextStep) || NEXT_STEP_INPUT_BIG_SMS.equals(nextStep)
                || NEXT_STEP_CHECK_SMS.equals(nextStep);
    }
}
