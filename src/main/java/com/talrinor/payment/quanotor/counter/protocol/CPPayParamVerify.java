package com.talrinor.payment.quanotor.counter.protocol;

/** A risk verification of a pay (payVerify), sent as a pay confirmation is. */
public class CPPayParamVerify extends CPPayConfirmParam {
}
