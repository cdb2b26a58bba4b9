/*
 * Placeholder first screen of the flow. It counts its resumes, and any resume after the first ends
 * the whole flow through finishWithResult with no explicit result or error code.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BackInterceptFragment;
import com.quanotor.payment.generalflow.util.QuanoTorLog;

public class SplashFragment extends BackInterceptFragment {

	/**
	 * Counts resumes of this fragment instance; reset to zero after it ends the flow.
	 */
	private int resumeCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.jdpay_general_splash_fragment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeCount++;
		QuanoTorLog.i(QuanoTorLog.TAG, "tag:" + resumeCount);
		// The first resume is the initial display; a later one ends the flow, so the status
		// reported is uiData.payStatus.
		if (resumeCount > 1) {
			((GeneralFlowActivity) activity).finishWithResult(null, null);
			resumeCount = 0;
		}
	}
}
