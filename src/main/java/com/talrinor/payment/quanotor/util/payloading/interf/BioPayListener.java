package com.talrinor.payment.quanotor.util.payloading.interf;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public interface BioPayListener {
    void finish(CPPayResponse p0);
    void failure();
}
