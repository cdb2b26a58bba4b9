package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class CPCrossBorderRealNameParam extends CPRequestParam {
}
