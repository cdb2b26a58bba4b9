package com.quanotor.payment.generalflow.core.ui;

import androidx.fragment.app.FragmentActivity;

import com.quanotor.payment.generalflow.R;

/**
 * Base of the SDK's activities: a fragment host that slides out to the right when it finishes.
 */
public abstract class TransitionAnimationActivity extends FragmentActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.jdpay_general_push_left_in, R.anim.jdpay_general_push_right_out);
    }
}
