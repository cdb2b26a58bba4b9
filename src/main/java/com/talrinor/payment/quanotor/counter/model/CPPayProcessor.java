/*
 * Builds payment-counter network requests and passes each server outcome on to a
 * CounterResultProcessor. The constructor stores whichever entry parameter type it receives in
 * inherited fields. pay combines the stored order parameters with a CPPayInfo through
 * initPayParamAndGetBizData to build the request and its business data, while the other methods
 * send parameters the caller has already built. Every request goes through the NetService
 * singleton with an anonymous callback that forwards start, finish, success, SMS and failure
 * events. SMS replies to the pay, verify, combined, resend and confirm requests also store the
 * returned sign result in signResponse, which persists on the instance across calls.
 */
package com.talrinor.payment.quanotor.counter.model;

import android.app.Activity;
import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.JDPVisitControlReturnModel;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetExternalParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParamVerify;
import com.talrinor.payment.quanotor.counter.protocol.JDPVisitControlParamModel;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

public class CPPayProcessor extends CounterProcessor {
	/**
	 * Holds "1", the same string that pay compares the real-name tag against.
	 */
	public static final String WITHHOLD_IDENTITY_AGREE = "1";
	private static final long serialVersionUID = 1L;
	/**
	 * 最近一次短信回调中服务端返回的签名结果
	 */
	public String signResponse = null;

	/**
	 * Each instanceof test stands alone rather than in an else-if chain, so an object that is an
	 * instance of several of these types fills every matching field. A null argument, or an object
	 * of none of these types, leaves all of them at their defaults. Only mCPOrderPayParam is read
	 * again in this class, by initPayParamAndGetBizData.
	 */
	public CPPayProcessor(Object paywithBizContent) {
		if (null == paywithBizContent)
			return;
		if (paywithBizContent instanceof CPOrderPayParam) {
			mCPOrderPayParam = (CPOrderPayParam) paywithBizContent;
		}
		if (paywithBizContent instanceof JDPOpenPayParam) {
			mJDPOpenPayParam = (JDPOpenPayParam) paywithBizContent;
		}
		if (paywithBizContent instanceof QRCodeParam) {
			mQRCodeParam = (QRCodeParam) paywithBizContent;
		}
		if (paywithBizContent instanceof CPFreeCheckParam) {
			// The free-check parameter is handed to the superclass setter instead of being
			// assigned to a field directly.
			super.setCPSmallFreeParam((CPFreeCheckParam) paywithBizContent);
		}
		if(paywithBizContent instanceof AccessParam) {
			mAccessParam = (AccessParam) paywithBizContent;
		}
		if(paywithBizContent instanceof CPFacePayEntranceParam) {
			mFacePayEntranceParam = (CPFacePayEntranceParam)paywithBizContent;
		}
		if(paywithBizContent instanceof FrontVerifyParam) {
			mFrontVerifyParam = (FrontVerifyParam)paywithBizContent;
		}
		if(paywithBizContent instanceof QuickPaySetExternalParam){
			mQuickPaySetExternalParam = (QuickPaySetExternalParam) paywithBizContent;
		}
	}

	@Override
	public void pay(CPActivity activity, CPPayInfo payInfo,
			final CounterResultProcessor resultProcessor) {
		// Returns without any callback, so the caller gets neither onStart nor onFinish for a
		// missing processor or pay info.
		if (null == resultProcessor || null == payInfo) {
			return;
		}

		CPPayParam payParam = new CPPayParam();

		// Fills payParam in place and returns the business data. Because payInfo was checked just
		// above, the null return path of the helper is not reached from here.
		PayBizData payBizData = initPayParamAndGetBizData(payInfo, payParam,
				activity);

		// Only the exact string "1" is copied; null, empty or any other value leaves the tag
		// unset. This runs after initPayParamAndGetBizData, so the tag is set only after any
		// certificate signature has been computed from payParam.
		if ("1".equals(payInfo
				.getConfirmRealNameTag())) {
			payParam.setConfirmRealNameTag(payInfo.getConfirmRealNameTag());
		}
		
		NetService.getInstance().pay(payParam, payBizData,
				new NetCtrlCallback<CPPayResponse, ControlInfo>() {
					@Override
					public boolean onStart() {
						// Returns the processor's own onStart result to NetService unchanged.
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSuccess(response, resultDesc);
					}

					@Override
					public void onSMS(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						// The processor is notified before signResponse is updated, so code run
						// from resultProcessor.onSMS still sees the previous value. A null
						// response or an empty sign result keeps the old value instead of clearing
						// it.
						resultProcessor.onSMS(response, resultDesc);
						if (response != null && !TextUtils.isEmpty(response.getSignResult())) {
							signResponse = response.getSignResult();
						}
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType, ControlInfo controlInfo) {
						// NetCtrlCallback supplies code, description, type, whereas
						// resultProcessor.onFailure takes code, type, description; the order is
						// rearranged here accordingly.
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc, ControlInfo controlInfo) {
						// The processor takes the description before the error type, plus the
						// control info the server attached.
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								controlInfo);
					}

					@Override
					public void onInternalVerifyFailure(String errorType,
							String resultDesc) {
						// An internal verify failure comes without ControlInfo and reaches the
						// same onVerifyFailure with null control info, so the processor has to
						// accept null there.
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	/**
	 * Sends a caller-built CPPayParamVerify to NetService.payVerify. payBizData is passed through
	 * unchanged, and the events are forwarded exactly as in pay, including the signResponse update
	 * on SMS.
	 */
	@Override
	public void payVerify(CPActivity activity, CPPayParamVerify payParam,
			PayBizData payBizData, final CounterResultProcessor resultProcessor) {
		if (null == resultProcessor || null == payParam) {
			return;
		}

		NetService.getInstance().payVerify(payParam, payBizData,
				new NetCtrlCallback<CPPayResponse, ControlInfo>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSuccess(response, resultDesc);
					}

					@Override
					public void onSMS(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSMS(response, resultDesc);
						if (response != null && !TextUtils.isEmpty(response.getSignResult())) {
							signResponse = response.getSignResult();
						}
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType, ControlInfo controlInfo) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								controlInfo);
					}

					@Override
					public void onInternalVerifyFailure(String errorType,
							String resultDesc) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	/**
	 * Uses the same NetService.pay call as pay, but with the caller's payParam and payBizData as
	 * given. initPayParamAndGetBizData is skipped, so no channel fields, tokens or certificate
	 * signature are added here.
	 */
	@Override
	public void combindPay(CPActivity activity, CPPayParam payParam,
			PayBizData payBizData, final CounterResultProcessor resultProcessor) {
		if (null == resultProcessor || null == payParam) {
			return;
		}

		NetService.getInstance().pay(payParam, payBizData,
				new NetCtrlCallback<CPPayResponse, ControlInfo>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSuccess(response, resultDesc);
					}

					@Override
					public void onSMS(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSMS(response, resultDesc);
						if (response != null && !TextUtils.isEmpty(response.getSignResult())) {
							signResponse = response.getSignResult();
						}
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType, ControlInfo controlInfo) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								controlInfo);
					}

					@Override
					public void onInternalVerifyFailure(String errorType,
							String resultDesc) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	/**
	 * Sends through the same NetService.pay endpoint with the same event forwarding as combindPay;
	 * the request content comes entirely from the caller.
	 */
	@Override
	public void reSendSmsPay(CPActivity activity, CPPayParam payParam,
			PayBizData payBizData, final CounterResultProcessor resultProcessor) {
		if (null == resultProcessor || null == payParam) {
			return;
		}

		NetService.getInstance().pay(payParam, payBizData,
				new NetCtrlCallback<CPPayResponse, ControlInfo>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSuccess(response, resultDesc);
					}

					@Override
					public void onSMS(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSMS(response, resultDesc);
						if (response != null && !TextUtils.isEmpty(response.getSignResult())) {
							signResponse = response.getSignResult();
						}
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType, ControlInfo controlInfo) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								controlInfo);
					}

					@Override
					public void onInternalVerifyFailure(String errorType,
							String resultDesc) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	/**
	 * Mutates the given payParam and returns a new PayBizData. Each optional field is copied only
	 * when present (non-null, or non-empty for strings), so absent values leave whatever payParam
	 * already held. A null payInfo returns null without touching payParam.
	 */
	private PayBizData initPayParamAndGetBizData(final CPPayInfo payInfo,
			CPPayParam payParam, Activity activity) {
		if (null == payInfo)
			return null;

		if (payInfo.payChannel != null) {
			// Channel fields are copied only when a pay channel is set; without one, the id, enum,
			// sign, token and bizMethod are left unset, and no certificate signing happens below.
			payParam.payChannelId = payInfo.payChannel.id;
			payParam.payEnum = payInfo.payChannel.payEnum;
			payParam.channelSign = payInfo.payChannel.channelSign;
			payParam.token = payInfo.payChannel.token;
			// bizMethod is carried over only when payInfo does not report isBizMethodNoSplice.
			if (!payInfo.isBizMethodNoSplice()){
				payParam.bizMethod = payInfo.payChannel.bizMethod;
			}
		}
		if (null != payInfo.extraInfo) {
			payParam.extraInfo = payInfo.extraInfo;
		}

		// SDK生物识别token
		String sdkToken = BiometricHelper.getToken();
		// The token is read from BiometricHelper, not from payInfo, so it reflects whatever that
		// helper holds at the time of the call; an empty token leaves the field unset.
		if (!StringUtils.isEmpty(sdkToken)) {
			payParam.setSdkToken(sdkToken);
		}

		//同盾指纹参数
		if (null != payInfo.tdSignedData) {
			payParam.tdSignedData = payInfo.tdSignedData;
		}

		// 智能全息获取指纹参数
		if(!StringUtils.isEmpty(payInfo.getFidoSignedData())){
			payParam.setFidoSignedData(payInfo.getFidoSignedData());
		}

		if (null != payInfo.payWayType) {
			payParam.payWayType = payInfo.payWayType;
		}

		// appId and the order payParam come from the CPOrderPayParam given to the constructor. A
		// processor built from any other parameter type leaves them unset.
		if (null != mCPOrderPayParam) {
			payParam.appId = mCPOrderPayParam.appId;
			payParam.payParam = mCPOrderPayParam.payParam;
		}

		// The face token, business id and request id are checked separately, so any subset of them
		// may be sent.
		if(!TextUtils.isEmpty(payInfo.getFaceToken())) {
			payParam.setFaceVerifyToken(payInfo.getFaceToken());
		}

		if (!TextUtils.isEmpty(payInfo.getFaceBusinessId())) {
			payParam.setFaceBusinessId(payInfo.getFaceBusinessId());
		}

		if (!TextUtils.isEmpty(payInfo.getFaceRequestId())) {
			payParam.setFaceRequestId(payInfo.getFaceRequestId());
		}

		if (!TextUtils.isEmpty(payInfo.getSmsSerialNo())){
			payParam.setSmsSerialNo(payInfo.getSmsSerialNo());
		}

		// The sign result is taken from payInfo, not from the signResponse field filled by SMS
		// callbacks; passing a stored value on is up to whoever builds payInfo.
		if (!TextUtils.isEmpty(payInfo.getSignResult())) {
			payParam.signResult = payInfo.getSignResult();
		}

		if( !TextUtils.isEmpty(payInfo.getExternalRiskCheck()) ){
			payParam.setExternalRiskCheck(payInfo.getExternalRiskCheck());
		}

		if( !TextUtils.isEmpty(payInfo.getCardInfo()) ){
			payParam.setCardInfo(payInfo.getCardInfo());
		}

		//bizData
		PayBizData payBizData = new PayBizData();
		// Both passwords are set unconditionally, so a null password arrives in the business data
		// as null.
		payBizData.setMobilePayPwd(payInfo.mobilePayPwd);
		payBizData.setPcPwd(payInfo.pcPwd);
		if (payInfo.bankCardInfo != null) {
			// The bank card is converted to its request form with getPayParamBankCard before it is
			// stored.
			payBizData.setBankCard(payInfo.bankCardInfo.getPayParamBankCard());
		}
		if (payInfo.getAddressInfo() != null) {
			payBizData.setAddressInfo(payInfo.getAddressInfo());
		}

		// 双向认证信息,添加签名字段
		boolean certExists = RunningContext.CERT_EXISTS; 
		// The flag starts from the global certificate state and may be switched off below if
		// signing fails.
		payBizData.setCertExists(certExists);
		// Signing needs all three: a certificate present, a pay channel, and that channel's
		// isValidateSign set. For example, with CERT_EXISTS true and isValidateSign false, the
		// business data still says a certificate exists, but no sign is set.
		if(certExists && payInfo.payChannel != null && payInfo.payChannel.isValidateSign){
			// The signed JSON is built from payParam after every field above has been copied, so
			// anything set on payParam after this method returns is not part of the encrypted
			// string.
			PayCertJson payCertJson = PayCertJson.getPayCertJson(payParam);
			String sign = DesUtil.encryptCert(activity, RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
			if(!StringUtils.isEmpty(sign)){
				payParam.setSign(sign);
			} else {
				// When encryptCert yields an empty result, the business data is marked as having
				// no certificate so that it matches the missing sign. For example, with
				// CERT_EXISTS true, isValidateSign true and an empty sign, certExists becomes
				// false.
				payBizData.setCertExists(false);
			}
		}
		return payBizData;
	}

	/**
	 * Sends the caller's confirmation parameters to NetService.payConfirm and forwards events
	 * exactly as in pay, including the signResponse update on SMS.
	 */
	@Override
	public void confirmNewPay(CPActivity activity,
			CPPayConfirmParam cpPayConfirmParam, PayBizData payBizData,
			final CounterResultProcessor resultProcessor) {
		if (null == resultProcessor || null == cpPayConfirmParam) {
			return;
		}
		NetService.getInstance().payConfirm(cpPayConfirmParam, payBizData,
				new NetCtrlCallback<CPPayResponse, ControlInfo>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSuccess(response, resultDesc);
					}

					@Override
					public void onSMS(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSMS(response, resultDesc);
						if (response != null && !TextUtils.isEmpty(response.getSignResult())) {
							signResponse = response.getSignResult();
						}
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType, ControlInfo controlInfo) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								controlInfo);
					}

					@Override
					public void onInternalVerifyFailure(String errorType,
							String resultDesc) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	@Override
	public void visitControl(CPActivity activity,
			JDPVisitControlParamModel jDPVisitControlParamModel,
			final CounterResultProcessor resultProcessor) {
		// Uses the plain NetCallback, which has no SMS event and no ControlInfo, so this request
		// never updates signResponse.
		NetService.getInstance().visitControl(jDPVisitControlParamModel,
				new NetCallback<JDPVisitControlReturnModel>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(JDPVisitControlReturnModel result,
							String resultDesc) {
						resultProcessor.onSuccess(result, resultDesc);
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc) {
						// The verify failure carries no control info here, so null is forwarded.
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	@Override
	public void twoDimensionPay(CPActivity activity,
			QRCodeParam jDPTwoDimensionParamModel,
			final CounterResultProcessor resultProcessor) {
		// Sends the QRCodeParam passed in, not the one the constructor may have stored, and
		// expects the same return model as visitControl.
		NetService.getInstance().twoDimensionPay(jDPTwoDimensionParamModel,
				new NetCallback<JDPVisitControlReturnModel>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(JDPVisitControlReturnModel result,
							String resultDesc) {
						resultProcessor.onSuccess(result, resultDesc);
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	@Override
	public void repeatActiveCode(CPActivity activity, String oldSerialNo,
			String serialNo, final CounterResultProcessor resultProcessor) {
		// Sends the old and new serial numbers. This callback's onSMS does not record the sign
		// result, so signResponse keeps its earlier value after this request.
		NetService.getInstance().repeatActiveCode(oldSerialNo, serialNo,
				new NetCtrlCallback<CPPayResponse, ControlInfo>() {
					@Override
					public boolean onStart() {
						return resultProcessor.onStart();
					}

					@Override
					public void onFinish() {
						resultProcessor.onFinish();
					}

					@Override
					public void onSuccess(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSuccess(response, resultDesc);
					}

					@Override
					public void onSMS(CPPayResponse response,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onSMS(response, resultDesc);
					}

					@Override
					public void onFailure(int resultCode, String resultDesc,
										  String errorType, ControlInfo controlInfo) {
						resultProcessor.onFailure(resultCode, errorType, resultDesc);
					}

					@Override
					public void onVerifyFailure(String errorType,
							String resultDesc, ControlInfo controlInfo) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								controlInfo);
					}

					@Override
					public void onInternalVerifyFailure(String errorType,
							String resultDesc) {
						resultProcessor.onVerifyFailure(resultDesc, errorType,
								null);
					}
				});
	}

	/**********************************************快捷协议**************************************************/

    /**
     * 白条快捷支付 发送短信
     *
     * @param activity
     * @param param
     * @param payBizData
     * @param resultProcessor
     */
	@Override
	public void btQuickPaySendSMS(CPActivity activity, QueryBtFastSendSmsParam param,
								  PayBizData payBizData, final CounterResultProcessor resultProcessor) {
		if (null == resultProcessor || null == param){
			return;
		}

		// Expects a BTQuickSendSMSResponse instead of CPPayResponse; events are forwarded with the
		// same argument reordering as the other callbacks.
		NetService.getInstance().btQuickPaySendSMS(param, payBizData, new NetCtrlCallback<BTQuickSendSMSResponse, ControlInfo>() {

			@Override
			public boolean onStart() {
				return resultProcessor.onStart();
			}

			@Override
			public void onFinish() {
				resultProcessor.onFinish();

			}

			@Override
			public void onSuccess(BTQuickSendSMSResponse result, String resultDesc,
								  ControlInfo controlInfo) {
				resultProcessor.onSuccess(result, resultDesc);
			}

			@Override
			public void onSMS(BTQuickSendSMSResponse result, String resultDesc,
					ControlInfo controlInfo) {
				// The SMS reply is only forwarded here; no sign result is read, and signResponse
				// is left unchanged.
				resultProcessor.onSMS(result, resultDesc);

			}

			@Override
			public void onFailure(int resultCode, String resultDesc, String errorType,
								  ControlInfo controlInfo) {
				resultProcessor.onFailure(resultCode, errorType, resultDesc);

			}

			@Override
			public void onVerifyFailure(String errorType, String resultDesc, ControlInfo controlInfo) {
				resultProcessor.onVerifyFailure(resultDesc, errorType, controlInfo);

			}

			@Override
			public void onInternalVerifyFailure(String errorType, String resultDesc) {
				// An internal verify failure is reported through the same onVerifyFailure with
				// null control info.
				resultProcessor.onVerifyFailure(resultDesc, errorType, null);
			}

		});
	}
}
