/*
 * Runs the payment-confirmation step in which the user enters a birthday. The sure button may
 * first fetch a risk-control string through RiskCodeManager. pay then sends either a payVerify
 * request (server-guided confirm) or a confirmNewPay request, both built by fillParam from pay
 * info, the current channel, the order and the entered birthday. A successful response leads to
 * the password check, a server-guided next step, or a success animation that finishes the payment.
 * SMS responses open an SMS screen, failures show a toast, and verify failures that carry control
 * actions open a PayNewErrorDialog.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckbirthday;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParamVerify;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

import java.io.Serializable;

public class PayCheckBirthdayPresenter implements PayCheckBirthdayContract.Presenter {

	private PayCheckBirthdayContract.View mView;
	private PayCheckBirthdayModel mModel;
	
	/**
	 * Registers itself on the view through setPresenter, so the view can call back into this
	 * presenter.
	 */
	public PayCheckBirthdayPresenter(PayCheckBirthdayContract.View mView, PayCheckBirthdayModel mModel) {
		this.mView = mView;
		this.mModel = mModel;
		mView.setPresenter(this);
	}

	@Override
	public void start() {
		// Views are initialised before initViewData, which writes the bottom description and
		// common tip into them.
		mView.initView();
		mView.initTitleBar();
		initViewData();
		
	}

	public void initViewData(){
		// Each text is set only when the model reports it non-empty; otherwise the view keeps its
		// default.
		if(mModel.isPayBottomDescNonEmpty()){
			mView.setBottomUrl(mModel.getPayConfig().getNewBottomDesc());
		}
		if(mModel.isCommonTipNonEmpty()){
			mView.setCommonTip(mModel.commonTip());
		}
	}

	/**
	 * Used when isNewPay is false; TDSignedData is the risk string, or "" when none was fetched.
	 */
	public void oldPayMethod(String TDSignedData){
		CPPayConfirmParam param = new CPPayConfirmParam();
		param.setTdSignedData(TDSignedData);
		fillParam(param);
		
		mModel.getPayData().counterProcessor.confirmNewPay(mView.getActivityContext(), param, null, new CounterResultProcessor() {
			@Override
			public boolean onStart() {
				setAnimationLoading();
				return true;
			};
	
			@Override
			public void onFinish() {
				setAnimationStop();
			}
	
			@Override
			public void onSuccess(Object data, Serializable additionMessage) {
				// A null payload is logged and dropped; the loading animation is left for onFinish
				// to stop.
				if(data==null){
					BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","confirmNewPay");
					return;
				}
				
				// isViewAdded returns true when the view is no longer attached, so the result is
				// ignored then.
				if(isViewAdded()) return;
				onRequestSuccess(data,additionMessage);
			}
			
			@Override
			public void onSMS(Object data, Serializable additionMessage) {
				checkBirthDataToPayCheckSMS(data,additionMessage);
			}
	
			@Override
			public void onVerifyFailure( String virifyMessage,String errorCode, Object control){
				onPayCheckBirthDayVerifyFailure(virifyMessage,errorCode, control);
			};
			
			@Override
			public void onFailure(int type, String resultMessage, String errorCode) {
				// Stops the animation here as well as in onFinish, so the toast is not shown over
				// the loader.
				setAnimationStop();
				ToastUtil.showText(resultMessage);
				BuryManager.getJPBury()
						.e("PayCheckBirthdayPresenter_onFailure_ERROR",
								"PayCheckBirthdayPresenter onFailure 117  resultCode=" + type + " " + "message=" + resultMessage + " "
										+ "errorCode=" + errorCode + " ");
			}
		});
	}
	
	/**
	 * Logs, stops the animation and returns early if the view has detached. A ControlInfo with a
	 * non-empty controlList gets a dialog; any other control object, or an empty list, gets only a
	 * toast with the message.
	 */
	public void onPayCheckBirthDayVerifyFailure( String virifyMessage,String errorCode, Object control){
		BuryManager.getJPBury()
				.e("PayCheckBirthdayPresenter_onPayCheckBirthDayVerifyFailure_ERROR",
						"PayCheckBirthdayPresenter onPayCheckBirthDayVerifyFailure " + "134  message=" + virifyMessage + " errorCode="
								+ errorCode + " control=" + control + " ");
		setAnimationStop();
		if(isViewAdded()) return;
		if(control instanceof ControlInfo){
			final ControlInfo controlInfo = (ControlInfo) control;
			if(!ListUtil.isEmpty(controlInfo.controlList)){
				((CounterActivity)mView.getActivityContext()).initDialogBury(controlInfo);
				PayNewErrorDialog errorDialog = new PayNewErrorDialog(mView.getActivityContext());
				errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
					
					@Override
					public void onShow() {
						
					}
					
					@Override
					public void onMainClick(CheckErrorInfo data) {
						// The dialog's main button hands the chosen entry to controlInfo together
						// with this fragment and the shared pay data.
						controlInfo.onButtonClick(mView.getFragment(), data, mModel.getPayData(),mModel.getPayInfo());
					}
					
					@Override
					public void onDismiss() {
					}
				});
				((CounterActivity)mView.getActivityContext()).processErrorControl(virifyMessage, controlInfo, errorDialog);
			}else{
				ToastUtil.showText(virifyMessage);
			}
		}else{
			ToastUtil.showText(virifyMessage);
		}
	}
	
	/**
	 * Only CPPayResponse data opens the SMS screen; any other payload just stops the animation. A
	 * null additionMessage is stored as "" in smsMessage.
	 */
	public void checkBirthDataToPayCheckSMS(final Object data, Serializable additionMessage){
		setAnimationStop();
		if(data instanceof CPPayResponse){
			CPPayResponse payResponse = (CPPayResponse) data;

			mModel.getPayData().smsMessage = additionMessage != null ? additionMessage.toString() : "";
			mModel.getPayData().getControlViewUtil().setUseFullView(false);
			PaySMSFragment fragment = PaySMSFragment.getInstance();
			SMSModel model = SMSModel.getSMSModel(mModel.getPayData(),mModel.getPayInfo(), payResponse);
			model.setUseFullView(false);
			new PaySMSPresenter(fragment,mModel.getPayData(),model);
			((CounterActivity)mView.getActivityContext()).toSMS(fragment, true);
		}
	}
	
	/**
	 * Variant that opens PayUPSMSFragment; unlike the two-argument form, it does not set
	 * smsMessage or turn off full view on the SMS model.
	 */
	private void checkBirthDataToPayCheckSMS(final Object data){
		setAnimationStop();
		if(data instanceof CPPayResponse){
			CPPayResponse payResponse = (CPPayResponse) data;
			mModel.getPayData().getControlViewUtil().setUseFullView(false);
			PayUPSMSFragment fragment = PayUPSMSFragment.getInstance();
			SMSModel model = SMSModel.getSMSModel(mModel.getPayData(),mModel.getPayInfo(), payResponse);
			new PayUPSMSPresenter(fragment,mModel.getPayData(),model);
			((CounterActivity)mView.getActivityContext()).toSMS(fragment, true);
		}
	}

	@Override
	public void onSureButtonClickListener() {
		// When signing is needed, pay runs later from the risk-code callback. Otherwise pay("")
		// runs only if a current channel exists; with none, the click does nothing.
		if(isNeedTdSigned()){
			checkBirthDayGetTdSignedData();
		}else {
			if(mModel.isCurPayChannelNonEmpty()){
				pay("");
			}
		}
	}

	@Override
	public boolean isNeedTdSigned() {
		return mModel.isCurPayChannelNonEmpty() && mModel.isNeedTdSigned();
	}

	/**
	 * The cast assumes every successful payload is a CPPayResponse. A JDP_CHECKPWD next step
	 * stores the response and moves to the password check. Otherwise a server-guided flow hands
	 * off to guideByServer, and anything else plays the success animation.
	 */
	public void onRequestSuccess(Object data, Serializable addiMessage) {
		CPPayResponse cpPayResponse = (CPPayResponse)data;
		if(isNextStepCheckPWD(cpPayResponse)){
			mView.setAnimationStop();
			mModel.getPayData().mPayResponse = cpPayResponse;
			((CounterActivity)mView.getActivityContext()).toPayCheck(mModel.getPayInfo(), true);
		}else{
			if(mModel.isGuideByServer()){
				mView.setAnimationStop();
				mModel.initDataWhenGuideByServer(cpPayResponse, addiMessage);
				guideByServer(cpPayResponse);
			}else{
				setAnimationOk(cpPayResponse);
			}
		}
	}

	/**
	 * Hands the response to the server-guided flow for its next step.
	 * @param cpPayResponse
	 */
	protected void guideByServer(CPPayResponse cpPayResponse){
		// The guide step gets an empty error message and is added to the back stack, so back
		// returns to this screen.
		ServerGuideInfo guideInfo = new ServerGuideInfo();

		guideInfo.setContext(mView.getActivityContext());

		guideInfo.setPayData(mModel.getPayData());
		guideInfo.setErrorMessage("");
		guideInfo.setNextStep(cpPayResponse.getNextStep());

		guideInfo.setAddBackStack(true);
		guideInfo.setData(cpPayResponse);
		guideInfo.setFragment(mView.getFragment());

		GuideByServerUtil.toGuideFragment(guideInfo,mModel.getPayInfo());
	}

	@Override
	public boolean isNewPay(){
		// All four checks must pass. For example, with guide-by-server on and the saved response's
		// nextMethod equal to the pay_confirm string, pay takes the verify path; a null saved
		// response or a null context selects the old path.
		return mModel.getPayData().isGuideByServer()
				&&mModel.getPayData().mPayResponse!=null
				&& !TextUtils.isEmpty(mModel.getPayData().mPayResponse.getNextMethod())
				&& (mView.getActivityContext()!=null && mView.getActivityContext().getResources().getString(R.string.pay_confirm).equals(mModel.getPayData().mPayResponse.getNextMethod()));
	}

	public void pay(String TDSignedData){
		if(isNewPay()){
			newPayMethod(TDSignedData);
		}else{
			oldPayMethod(TDSignedData);
		}
	}

	/**
	 * CPPayParamVerify is passed to fillParam, so it is a CPPayConfirmParam and is filled the same
	 * way as the old request.
	 */
	public void newPayMethod(String TDSignedData){
		CPPayParamVerify paramVerify = new CPPayParamVerify();
		paramVerify.setTdSignedData(TDSignedData);
		fillParam(paramVerify);
		mModel.getPayData().counterProcessor.payVerify(mView.getActivityContext(), paramVerify, null, new CounterResultProcessor() {
			@Override
			public boolean onStart() {
				setAnimationLoading();
				return true;
			}

			@Override
			public void onSuccess(Object data,Serializable additionMessage) {
				if(data==null){
					BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL","confirmNewPay");
					return;
				}

				// Detached view: the result is logged and dropped.
				if(isViewAdded()){
					QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "isViewAdded or data is null");
					return;
				}

				onRequestSuccess(data,additionMessage);
			}

			@Override
			public void onSMS(Object data, Serializable additionMessage) {
				checkBirthDataToPayCheckSMS(data,additionMessage);
			}

			@Override
			public void onVerifyFailure( String virifyMessage,String errorCode, Object control){
				onPayCheckBirthDayVerifyFailure(virifyMessage,errorCode, control);
			};

			@Override
			public void onFailure(int type, String resultMessage, String errorCode) {
				setAnimationStop();
				ToastUtil.showText(resultMessage);
				BuryManager.getJPBury()
						.e("PayCheckBirthdayPresenter_onFailure_ERROR",
								"PayCheckBirthdayPresenter onFailure 326  resultCode=" + type + " " + "message=" + resultMessage + " "
										+ "errorCode=" + errorCode + " ");
			}

			// Empty, so on this path the animation stops only inside onRequestSuccess, onSMS or
			// the failure handlers.
			@Override
			public void onFinish() {}
		});
	}

	@Override
	public void checkBirthDayGetTdSignedData(){
		// onFinal calls pay with the returned riskControl whatever errorCode is, so the payment
		// still goes ahead if fetching the risk code fails.
		RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
			@Override
			protected void onFinal(int errorCode, String riskControl) {
				pay(riskControl);
			}
		});
	}

	public boolean isViewAdded(){
		// True only when a view exists and reports itself not added; a null view gives false.
		return mView!=null && !mView.isViewAdded();
	}
	
	public void setAnimationLoading() {
		// An OutOfMemoryError from the animation is logged and swallowed, so the request flow
		// continues without it.
		try {
			mView.setAnimationLoading();
		} catch (OutOfMemoryError ex) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + ex.getMessage());
		}
	}

	public void setAnimationStop() {
		try {
			mView.setAnimationStop();
		} catch (OutOfMemoryError ex) {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + ex.getMessage());
		}
	}

	public boolean isNextStepCheckPWD(CPPayResponse cpPayResponse){
		// For example, nextStep "JDP_CHECKPWD" gives true; a null response or any other step gives
		// false.
		return cpPayResponse!=null && "JDP_CHECKPWD".equals(cpPayResponse.getNextStep());
	}

	public void setAnimationOk(final CPPayResponse data) {
		try {
			mView.setAnimationOk();
			// isOk is ignored: when the success circle ends, the payment is finished and back is
			// allowed again.
			mView.setCircleFinishListenner(new IJdPayCircleListener() {
				@Override
				public void isFinished(boolean isOk) {
					if(mView.getActivityContext()==null) return;
					((CounterActivity)mView.getActivityContext()).finishPay(data);
					mModel.getPayData().canBack = true;
				}
			});
		} catch (OutOfMemoryError ex) {
			// If the animation fails for lack of memory, the payment is finished at once, so it
			// never hangs waiting for the circle.
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + ex.getMessage());
			if(mView.getActivityContext()==null) return;
			((CounterActivity)mView.getActivityContext()).finishPay(data);
			mModel.getPayData().canBack = true;
		}
	}

	/**
	 * Expects the pay data to hold a pay response, since its sign result is read; a missing order
	 * param is replaced by an empty CPOrderPayParam.
	 */
	public void fillParam(CPPayConfirmParam param) {
		param.clonePayParamByPayInfo(mModel.getPayInfo());
		param.setPayChannelInfo(mModel.getCPPayCurrentChannel());
		param.bizMethod = mModel.getCPPayCurrentChannel().bizMethod;
		CPOrderPayParam orderPayParam = mModel.getPayData().getOrderPayParam();
		param.setOrderInfo(orderPayParam == null ? new CPOrderPayParam() : orderPayParam);
		param.signResult = mModel.getPayData().getPayResponse().getSignResult();
		param.birthDay = mView.getBirthday();
		// Called only after every other field is filled, including the birthday, so the sign data
		// covers the final values.
		param.setSignData();
		String token = BiometricHelper.getToken();
		// The SDK token is attached only when it is non-empty; otherwise the field is left unset.
		if (!StringUtils.isEmpty(token)) {
			param.setSdkToken(token);
		}

	}

}
