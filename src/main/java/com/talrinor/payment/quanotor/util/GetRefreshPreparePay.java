/*
 * Fetches a risk code asynchronously, attaches it to the order's pay parameter and sends the
 * prepare-pay request, then applies the returned pay config to the shared PayData and
 * RunningContext flags. The refresh state given to a constructor decides the ending: rebuild the
 * channel list screen, return to the pay info or withhold screen, or just refresh data in place.
 * Calls must run in a set order: construct, then refreshPreparePay, whose risk-code callback
 * starts updatePayConfig and then the network callback. Failure paths cast mActivity to
 * CounterActivity to finish or exit the counter.
 */
package com.talrinor.payment.quanotor.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ExternalGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class GetRefreshPreparePay {

	/**
	 * The four states are matched in onSuccess: 0 rebuilds the channel list from the new config, 2
	 * rebuilds it from the stored config, 3 goes back to pay info or withhold, and 1 or any other
	 * value only refreshes data.
	 */
	public static final int REFRESH_PAYLIST = 0;

	public static final int REFRESH_PAYINFO = 1;

	public static final int REFRESH_PAYLIST_BACK = 2;

	public static final int REFRESH_BANKCARD_TO_PAYINFO = 3;

	private PayData mPayData = null;

	private CPActivity mActivity = null;

	private CPFragment mFragment = null;

	/**
	 * Stays -1 unless a constructor sets it; -1 matches no named state and so takes the else
	 * branch in onSuccess.
	 */
	private int mRefresh_state = -1;

	private Fragment currentFragment;

	/**
	 * When true, channel-list rebuilds clear check fragments and may start the channel screen as
	 * the first fragment instead of pushing it.
	 */
	private boolean needReplaceCurrentFragment = false;

	public GetRefreshPreparePay(CPActivity activity, PayData payData, int refresh_state) {
		this.mPayData = payData;
		this.mRefresh_state = refresh_state;
		this.mActivity = activity;
	}

	public GetRefreshPreparePay(CPActivity activity, PayData payData, int refresh_state, boolean needReplaceCurrentFragment) {
		this.mPayData = payData;
		this.mRefresh_state = refresh_state;
		this.mActivity = activity;
		this.needReplaceCurrentFragment = needReplaceCurrentFragment;
	}

	public GetRefreshPreparePay(CPFragment fragment, PayData payData, int refresh_state, boolean needReplaceCurrentFragment) {
		this.mFragment = fragment;
		this.mPayData = payData;
		this.mRefresh_state = refresh_state;
		// The activity is taken from the fragment, so every later step works through the
		// fragment's current activity.
		this.mActivity = fragment.getCurrentActivity();
		this.needReplaceCurrentFragment = needReplaceCurrentFragment;
	}

	public void refreshPreparePay() {
		getJDTDSecurityStringByType();
	}

	public void refreshPreparePay(CPFragment fragment) {
		this.currentFragment = fragment;
		getJDTDSecurityStringByType();
	}

	/**
	 * Nothing is sent until onFinal fires; only resultCode is passed on as the signed data,
	 * whatever the result value is.
	 */
	public void getJDTDSecurityStringByType() {
		RiskCodeManager.getInstance(mActivity).getRiskCode("TDSDK_TYPE_PAYVERIFY_QUERY",
				new RiskCodeCallback() {
					@Override
					protected void onFinal(int result, String resultCode) {
						updatePayConfig(resultCode);
					}
				});
	}
	public void updatePayConfig(String tdSignedData) {
		CPOrderPayParam payParam = mPayData.counterProcessor.getCPOrderPayParam();
		// Without a pay parameter there is nothing to send, so the payment is marked failed and
		// the counter finishes at once.
		if (payParam == null) {
			mPayData.setPayStatusFail();
			((CounterActivity) mActivity).payStatusFinish(null, null);
			return;
		}

		// Set before the request so the risk code travels inside payParam.
		payParam.tdSignedData = tdSignedData;

		final BusinessCallback<CPPayConfig, ControlInfo> callback = new BusinessCallback<CPPayConfig, ControlInfo>() {

			@Override
			public void showLoading() {
				// Back navigation stays blocked while the request runs; dismissLoading sets
				// canBack back to true.
				if (mPayData != null) {
					mPayData.canBack = false;
				}
				if (mActivity != null) {
					mActivity.showNetProgress(null);
				}
			}

			@Override
			public boolean preCall() {
				if (mActivity == null) {
					return false;
				}
				// When offline, the payment is failed and the counter finished here instead of
				// waiting for a network error.
				if (!mActivity.checkNetWork()) {// 没网
					mPayData.setPayStatusFail();
					((CounterActivity) mActivity).payStatusFinish(null, null);
					return false;
				}

				return true;
			}

			@Override
			public void dismissLoading() {
				if (mPayData != null) {
					mPayData.canBack = true;
				}

				if (mActivity != null) {
					mActivity.dismissProgress();
				}
			}

			@Override
			public void onSuccess(CPPayConfig result, String msg, ControlInfo controlInfo) {

				// A response with no channels is handled as a local failure, which exits with the
				// fixed element id "local_001".
				if (result == null || ListUtil.isEmpty(result.getPayChannelList())) {
					onFailure("系统异常，请重试", null);
				} else {
					// The coupon flag and the global keyboard and OCR flags are updated before
					// branching, so every refresh state gets them.
					setNeedQueryCouponList();
					RunningContext.SECURE_KEYBOARD_CANUSE = result.isSafeKeyboard();
					RunningContext.NEW_CARD_OCR_CANUSE = result.isSupportOCR();
					// Every branch except REFRESH_PAYLIST_BACK clears NEED_SHOW_RECOMMEND_PAYTOOL.
					if(mRefresh_state == REFRESH_PAYLIST){
						RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL = false;
						initPreParePay(result);
					}else if(REFRESH_PAYLIST_BACK == mRefresh_state){
						initPreParePayFreshData(result);
					}else if(REFRESH_BANKCARD_TO_PAYINFO == mRefresh_state){
						RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL = false;
						initPrepareToPayHome(result);
					}else{
						RunningContext.NEED_SHOW_RECOMMEND_PAYTOOL = false;
						initPreParePayAndBackToPayInfo(result);
					}
				}
			}

			@Override
			public void onFailure(int resultCode, String elementId, String msg, ControlInfo controlInfo) {
				if (mPayData != null && mActivity != null) {
					// Both failure overloads mark the pay status as failed and exit; this one
					// passes the server's element id, the other passes a fixed code.
					mPayData.mPayStatus = "JDP_PAY_FAIL";
					((CounterActivity) mActivity).exit(mPayData.mPayStatus, elementId, msg);
				}
			}

			@Override
			public void onFailure(String msg, Throwable exception) {
				if (mPayData != null && mActivity != null) {
					mPayData.mPayStatus = "JDP_PAY_FAIL";
					((CounterActivity) mActivity).exit(mPayData.mPayStatus, "local_001", msg);
				}
			}

			@Override
			public void onSMS(CPPayConfig result, String msg, ControlInfo controlInfo) {
			}
		};

		NetHelper.preparePay(payParam, callback);
	}

	private void setNeedQueryCouponList() {
		if(mPayData != null && mPayData.getControlViewUtil() != null){
			mPayData.getControlViewUtil().setNeedQueryChannelCouponList(true);
		}
	}

	/**
	 * Replaces the stored config only when the control view asks for fresh data; otherwise the
	 * channel list is built from the config already held in PayData.
	 */
	public void initPreParePayFreshData (CPPayConfig value){
		if(mPayData.getControlViewUtil().isPreParePayFreshData()){
			setFreshPreParePay(value);
		}

		List<CPPayChannel> list = new ArrayList<CPPayChannel>();
		String defaultChannelId = "";
		if (mPayData != null && !mPayData.isPayConfigEmpty()) {
			list = mPayData.getPayConfig().getPayChannelList();

			CPPayChannel defaultChannel = mPayData.getPayConfig().getDefaultChannel();
			if (defaultChannel != null) {
				defaultChannelId = defaultChannel.id;
			}
		}

		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		String  channelFragmentTag= ChannelFragment.class.getName();

		// Popping inclusively removes the old channel fragment and everything above it, so the new
		// one does not stack on top.
		if(fragmentManager.findFragmentByTag(channelFragmentTag) != null){
			fragmentManager.popBackStackImmediate(channelFragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE );
		}

		// defaultChannelId stays empty when the config has no default channel; checkModelData
		// decides whether any screen is shown at all.
		ChannelModel mModel = new ChannelModel(list, defaultChannelId,
				mActivity.getString(com.jd.lib.quanotor.R.string.counter_payoption_title));
		if(ChannelModel.checkModelData(mModel)){
			ChannelFragment mChannelFragment = ChannelFragment.newInstance();
			new ChannelPresenter(mChannelFragment, mPayData, mModel, false);

			// When replacing, the channel screen is pushed normally if it is the last fragment or
			// came from the withhold screen, otherwise it becomes the first fragment; the returns
			// skip the plain push below.
			if (needReplaceCurrentFragment){
				mActivity.clearAllCheckFragment();
				if (mActivity.isLastFragment() || Constants.FROM_PAYWITHHOLD_FRAGMENT) {
					mActivity.startFragment(mChannelFragment);
					return;
				} else {
					mActivity.startFirstFragment(mChannelFragment);
					return;
				}
			}
			mActivity.startFragment(mChannelFragment);
		}
	}

	private void setFreshPreParePay(CPPayConfig value) {
		if (value == null || ListUtil.isEmpty(value.getPayChannelList())) {
			return;
		}
		mPayData.setPayConfig(value);
		mPayData.getPayConfig().setOrderDisInfo(value.getOrderDisInfo());
		mPayData.setExternalGuideInfo(new ExternalGuideInfo(value));
		RunningContext.setAccountInfo(value.getAccountInfo());
	}

	/**
	 * Same flow as initPreParePayFreshData, except the new config is always stored first.
	 */
	private void initPreParePay(CPPayConfig cPay) {
		if (cPay == null || ListUtil.isEmpty(cPay.getPayChannelList())) {
			return;
		}
		mPayData.setPayConfig(cPay);
		mPayData.setExternalGuideInfo(new ExternalGuideInfo(cPay));
		RunningContext.setAccountInfo(cPay.getAccountInfo());

		List<CPPayChannel> list = new ArrayList<CPPayChannel>();
		String defaultChannelId = "";
		if (mPayData != null && !mPayData.isPayConfigEmpty()) {
			list = mPayData.getPayConfig().getPayChannelList();

			CPPayChannel defaultChannel = mPayData.getPayConfig().getDefaultChannel();
			if (defaultChannel != null) {
				defaultChannelId = defaultChannel.id;
			}
		}

		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		String  channelFragmentTag= ChannelFragment.class.getName();

		if(fragmentManager.findFragmentByTag(channelFragmentTag) != null){
			fragmentManager.popBackStackImmediate(channelFragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE );
		}

		ChannelModel mModel = new ChannelModel(list, defaultChannelId,
				mActivity.getString(com.jd.lib.quanotor.R.string.counter_payoption_title));
		if(ChannelModel.checkModelData(mModel)){
			ChannelFragment mChannelFragment = ChannelFragment.newInstance();
			new ChannelPresenter(mChannelFragment, mPayData, mModel, false);

			if (needReplaceCurrentFragment){
				mActivity.clearAllCheckFragment();
				if (mActivity.isLastFragment() || Constants.FROM_PAYWITHHOLD_FRAGMENT) {
					mActivity.startFragment(mChannelFragment);
					return;
				} else {
					mActivity.startFirstFragment(mChannelFragment);
					return;
				}
			}
			mActivity.startFragment(mChannelFragment);
		}
	}

	/**
	 * Stores the new config, resets pay info, then returns to the withhold screen when
	 * Constants.FROM_PAYWITHHOLD_FRAGMENT is set, else to PayInfoFragment.
	 */
	private void initPrepareToPayHome(CPPayConfig result) {
		if (result == null || ListUtil.isEmpty(result.getPayChannelList())) {
			return;
		}
		mPayData.setPayConfig(result);
		mPayData.getPayConfig().setOrderDisInfo(result.getOrderDisInfo());
		mPayData.setExternalGuideInfo(new ExternalGuideInfo(result));
		RunningContext.setAccountInfo(result.getAccountInfo());
		((CounterActivity) mActivity).resetPayInfo();
		if(Constants.FROM_PAYWITHHOLD_FRAGMENT){
			mActivity.backToFragment(PayWithHoldFragment.class, mPayData);
		}else{
			mActivity.backToFragment(PayInfoFragment.class, mPayData);
		}

	}

	/**
	 * Refreshes stored config and pay info but navigates nowhere; it only clears check fragments.
	 */
	private void initPreParePayAndBackToPayInfo(CPPayConfig cPay) {
		if (cPay == null || ListUtil.isEmpty(cPay.getPayChannelList())) {
			return;
		}
		mPayData.setPayConfig(cPay);
		mPayData.getPayConfig().setOrderDisInfo(cPay.getOrderDisInfo());
		mPayData.setExternalGuideInfo(new ExternalGuideInfo(cPay));
		RunningContext.setAccountInfo(cPay.getAccountInfo());
		((CounterActivity) mActivity).resetPayInfo();
		mActivity.clearAllCheckFragment();
	}
}
