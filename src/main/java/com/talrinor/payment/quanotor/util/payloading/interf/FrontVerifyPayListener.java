/*
 * Callback with two outcomes: finish carries a pay response, while failure carries an isExitPayOld
 * flag.
 */
package com.talrinor.payment.quanotor.util.payloading.interf;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public interface FrontVerifyPayListener {
    void finish(CPPayResponse response);
    void failure(boolean isExitPayOld);
}
