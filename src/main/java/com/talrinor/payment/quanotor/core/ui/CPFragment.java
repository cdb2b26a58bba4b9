package com.talrinor.payment.quanotor.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.pay.UIData;

/**
 * Base of the pages shown inside the counter: it keeps the hosting CPActivity, its UI data and,
 * in the counter, the pay data, and forwards progress calls to the activity.
 */
public abstract class CPFragment extends Fragment {

    public CPActivity mActivity;

    public UIData mUIData;

    public PayData mPayData;

    private void bind(Activity activity) {
        if (activity instanceof CPActivity) {
            mActivity = (CPActivity) activity;
            mUIData = mActivity.mUIData;
            if (mUIData instanceof PayData) {
                mPayData = (PayData) mUIData;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bind(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            bind(getActivity());
        }
    }

    /**
     * Back key inside the page; true when the page handled it.
     */
    protected boolean onBackPressed() {
        return false;
    }

    public CPActivity getCurrentActivity() {
        if (mActivity == null) {
            bind(getActivity());
        }
        return mActivity;
    }

    public void showProgress(String message) {
        if (getCurrentActivity() != null) {
            mActivity.showProgress(message);
        }
    }

    public boolean showNetProgress(String message) {
        return getCurrentActivity() != null && mActivity.showNetProgress(message);
    }

    public void dismissProgress() {
        if (getCurrentActivity() != null) {
            mActivity.dismissProgress();
        }
    }

    public void showCustomProgress(String message) {
        if (getCurrentActivity() != null) {
            mActivity.showCustomProgress(message);
        }
    }

    public boolean showCustomNetProgress(String message) {
        return getCurrentActivity() != null && mActivity.showCustomNetProgress(message);
    }

    public void dismissCustomProgress() {
        if (getCurrentActivity() != null) {
            mActivity.dismissCustomProgress();
        }
    }

    /** Leaves this page (the activity's back handling). */
    public void goBack() {
        if (getCurrentActivity() != null) {
            mActivity.onBackPressed();
        }
    }

    /** Shows the page's data again after it changed. */
    public void notifyDataSetChanged() {
    }
}
