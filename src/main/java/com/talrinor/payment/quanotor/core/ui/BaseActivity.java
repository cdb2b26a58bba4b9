package com.talrinor.payment.quanotor.core.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's activities: a FragmentActivity that remembers whether it was re-created from
 * saved state (CPActivity then skips its set-up and tear-down).
 */
public abstract class BaseActivity extends FragmentActivity {

    private boolean mRestored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    public boolean isRestored() {
        return mRestored;
    }
}
