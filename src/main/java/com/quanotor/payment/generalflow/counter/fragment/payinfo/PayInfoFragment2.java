package com.quanotor.payment.generalflow.counter.fragment.payinfo;

import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;

/**
 * Base of the pay-info screens; CPActivity asks whether the last screen shown is one of them.
 */
public class PayInfoFragment2 extends BackInterceptFragment {
}
