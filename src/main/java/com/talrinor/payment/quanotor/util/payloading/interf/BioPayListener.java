/*
 * Callback with two outcomes: finish carries a pay response, failure carries nothing.
 */
package com.talrinor.payment.quanotor.util.payloading.interf;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public interface BioPayListener {
    void finish(CPPayResponse response);
    void failure();
}
