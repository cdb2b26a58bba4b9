package com.quanotor.payment.generalflow.counter.fragment.sms;

import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;

/**
 * Base of the SMS check screens (CPActivity.getSMSFragment finds them).
 */
public class SmsFragment extends BackInterceptFragment {
}
