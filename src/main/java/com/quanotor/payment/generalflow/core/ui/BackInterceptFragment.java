package com.quanotor.payment.generalflow.core.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A screen of a CPActivity that may take the back key first ({@link #interceptBackPress()}).
 * {@link #activity} is its host while attached.
 */
public class BackInterceptFragment extends Fragment {

    protected CPActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CPActivity) {
            activity = (CPActivity) context;
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    public CPActivity getHostActivity() {
        return activity;
    }

    /** True when the screen handled back itself. */
    public boolean interceptBack() {
        return interceptBackPress();
    }

    protected boolean interceptBackPress() {
        return false;
    }
}
