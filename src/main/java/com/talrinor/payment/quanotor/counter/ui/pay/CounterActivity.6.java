package com.talrinor.payment.quanotor.counter.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.thread.LooperUtil;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPCardBinInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultInfo;
import com.talrinor.payment.quanotor.counter.entity.ReturnExtraData;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoModel;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoPresenterModify;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber.PayCheckPhoneNumberFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber.PayCheckPhoneNumberModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber.PayCheckPhoneNumberPresenter;
import com.talrinor.payment.quanotor.counter.ui.paysuccesscombinationparts.PaySuccessCombinationPartFragment;
import com.talrinor.payment.quanotor.counter.ui.paysuccesscombinationparts.PaySuccessCombinationPartPresenter;
import com.talrinor.payment.quanotor.counter.ui.paysuccessset.PaySuccessSetFragment;
import com.talrinor.payment.quanotor.counter.ui.paysuccessset.PaySuccessSetModel;
import com.talrinor.payment.quanotor.counter.ui.paysuccessset.PaySuccessSetPresenter;
import com.talrinor.payment.quanotor.counter.ui.realname.CardRealNameSuccessFragment;
import com.talrinor.payment.quanotor.counter.ui.realname.CardRealNameSuccessModel;
import com.talrinor.payment.quanotor.counter.ui.realname.CardRealNameSuccessPresenter;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.GetRefreshPreparePay;
import com.talrinor.payment.quanotor.util.JDPayDeviceUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.NotificationManagerUtil;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

/**
 * 收银台内部实现页面
 */
public class CounterActivity extends CPActivity {

    public PayData mPayData = null;
    /**
     * 记录最近一次支付状态
     */
    public String mTempPayStatus = "JDP_PAY_CANCEL";
    /**
     * 收银台关闭时返回的实名认证状态
     */
    public String mRealNameStatus;

    /**
     * 收银台关闭时返回的认证姓名
     */
    public String mAuthName;

    private boolean needRefreshCounter;

    /**
     * Bound to the main looper, so delayed closes run on the UI thread.
     */
    private JDHandler mHandler = JDHandler.create(LooperUtil.getMainLooper());

    /**
     * 支付成功之后判断通知是否开启
     */
    public void delayCloseSdk(final String errorCode) {
        //如果没有开通通知 延迟关闭收银台
        if (!NotificationManagerUtil.isNotificationEnabled(this)) {
            // Without notification permission the close waits 2000 ms on the main looper, so the
            // success screen stays visible before the result is returned.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    payStatusFinish(null, errorCode);
                }
            }, 2000L);
        } else {
            payStatusFinish(null, errorCode);
        }

    }

    /**
     * The selected card is cleared before the refresh, so the refreshed prepare-pay data starts
     * without it.
     */
    public void toPayList(boolean isUnbind) {
        //清除已选卡
        resetPayInfo();
        //刷新预支付信息
        new GetRefreshPreparePay(this, mPayData, 0, isUnbind).refreshPreparePay();
    }


    public void resetPayInfo() {

        try {
            //清除已选卡
            if (mPayData != null) {
                mPayData.clearComBankCard();
            }
        } catch (Exception e) {
            // Any exception from clearing is swallowed and only logged, so navigation continues.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "don't known add catch");
        }
    }


    /**
     * 进入信息修改页面
     *
     * @param payInfo                 选中支付项信息
     * @param needReplaceCurrentFragment 是否替换当前页面（单独进入，返回退出收银台）
     */
    public void toModifyPhoneNumber(CPPayInfo payInfo, boolean needReplaceCurrentFragment) {


        if (mPayData == null || mPayData.counterProcessor == null || mPayData.getOrderPayParam() == null
                || payInfo.getPayChannel() == null) {
            ToastUtil.showText("参数错误");
            BuryManager.getJPBury().e("CounterActivity_toModifyPhoneNumber_ERROR",
                    "CounterActivity toModifyPhoneNumber 1951 参数错误");
            return;
        }

        PayCheckPhoneNumberModel checkPhoneNumberModel = new PayCheckPhoneNumberModel();

        PayCheckPhoneNumberFragment checkPhoneNumberFragment = new PayCheckPhoneNumberFragment();

        // When init fails, no page is opened and no message is shown.
        boolean modelReady = checkPhoneNumberModel.init(mPayData, payInfo);

        if (modelReady) {

            PayCheckPhoneNumberPresenter checkPhoneNumberPresenter = new PayCheckPhoneNumberPresenter(checkPhoneNumberFragment, mPayData, checkPhoneNumberModel);

            if (isFragmentEntryCountZero()) {
                // 进入首页
                startFirstFragment(checkPhoneNumberFragment);
            } else {
                // Removing the current page and starting this one as the first makes back leave
                // the counter rather than return to the removed page.
                if (needReplaceCurrentFragment) {
                    // 替换当前Fragment
                    removeFragment(null);
                    startFirstFragment(checkPhoneNumberFragment);
                } else {
                    // 进入二级页面
                    startFragment(checkPhoneNumberFragment);
                }
            }
        }
    }


    /**
     * 进入卡信息修改页面
     *
     * @param payInfo                 选中支付项信息
     * @param needReplaceCurrentFragment 是否替换当前页面 （单独进入，返回退出收银台）
     */
    public void toModifyBankcardInfo(final CPPayInfo payInfo, final boolean needReplaceCurrentFragment) {
        final TraceBury bury = TraceBury.create("Counter_toModifyBankcardInfo").i("payInfo", payInfo)
                .i("needReplaceCurrentFragment", needReplaceCurrentFragment);
        //记录修改卡信息状态
        if (mPayData != null) {
            // This is set before the parameter check, so the flag stays on even when the request
            // is never sent.
            mPayData.setModifyBankCardinfo(true);
        }
        if (mPayData == null || mPayData.counterProcessor == null || mPayData.getOrderPayParam() == null
                || payInfo.getPayChannel() == null) {
            bury.e("mPayData", mPayData).upload();
            return;
        }

        String channelId = payInfo.payChannel.id;

        String payParam = mPayData.counterProcessor.getCPOrderPayParam().payParam;

        final String appId = mPayData.counterProcessor.getCPOrderPayParam().appId;

        String token = payInfo.payChannel.token;

        CPPayExtraInfo extraInfo = payInfo.extraInfo;

        bury.i("channelId", channelId).i("appId", appId).i("payParam", payParam).i("extraInfo", extraInfo).upload();

        NetService.getInstance().getModifyCardInfo(channelId, appId, payParam, token, extraInfo, new NetCallback<CPCardBinInfo>() {
            @Override
            public boolean onStart() {
                // While the Splash fragment is on top, onStart returns true without showing the
                // network progress.
                if (Splash.Util.isSplash(getLastFragmentName())) {
                    return true;
                }
                return showNetProgress(null);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                // A request failure closes the whole counter with JDP_PAY_FAIL and the server's
                // error code and message.
                bury.e("method", "onFailure").e("resultCode", resultCode).e("message", message).upload();
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, message);
                payStatusFinish(null, null);
            }

            @Override
            public void onSuccess(CPCardBinInfo cpCardBinInfo, String s) {

                // An incomplete response (no card info or an empty token) is treated as a failure
                // and closes the counter.
                if (mPayData == null || cpCardBinInfo == null || cpCardBinInfo.bankCardInfo == null || TextUtils.isEmpty(cpCardBinInfo.token)) {
                    bury.e("mPayData", mPayData).e("payInfo", payInfo).e("cpCardBinInfo", cpCardBinInfo).upload();
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CPCardBinInfo is null");

                    if (mPayData != null) {
                        mPayData.setPayStatusFail();
                    }
                    payStatusFinish(null, null);
                    return;
                }
                //解密持卡人姓名
                if (cpCardBinInfo.bankCardInfo != null && cpCardBinInfo.bankCardInfo.certInfo != null && !TextUtils.isEmpty(cpCardBinInfo.bankCardInfo.certInfo.fullName)) {
                    // The holder name arrives encrypted and is decrypted in place before it goes
                    // into CardInfoModel, so the page gets the plain name.
                    cpCardBinInfo.bankCardInfo.certInfo.fullName = AESEncryptUtil.decrypt(cpCardBinInfo.bankCardInfo.certInfo.fullName, "AES_KEY_PLACEHOLDER");
                }

                // These values are recorded on mPayData before the page opens, so the edit page
                // works against this card's token and bin info.
                mPayData.comBankCardChannelid = payInfo.getPayChannel().id;

                payInfo.bankCardInfo = cpCardBinInfo.bankCardInfo;

                mPayData.comBankCardToken = cpCardBinInfo.token;

                mPayData.cardBinInfo = cpCardBinInfo;

                // A missing certInfo only gets logged, and the counter stays on the current page.
                if (cpCardBinInfo.bankCardInfo != null && cpCardBinInfo.bankCardInfo.certInfo != null) {
                    String confirmBtnText = getString(com.jd.lib.quanotor.R.string.finish);
                    String Title = getString(com.jd.lib.quanotor.R.string.counter_update_bankcardinfo);
                    CardInfoModel cardInfoModel = new CardInfoModel(cpCardBinInfo.bankCardInfo, cpCardBinInfo.bankCardInfo.certInfo, Title, confirmBtnText, payInfo);

                    if (CardInfoModel.checkModelData(cardInfoModel)) {
                        CardInfoFragment cardInfoFragment = CardInfoFragment.newInstance();
                        CardInfoPresenterModify cardInfoPresenterModify = new CardInfoPresenterModify(cardInfoFragment, mPayData, cardInfoModel);
                        if (isFragmentEntryCountZero()) {
                            // 进入首页
                            startFirstFragment(cardInfoFragment);
                        } else {
                            if (needReplaceCurrentFragment) {
                                // 替换当前Fragment
                                removeFragment(null);
                                startFirstFragment(cardInfoFragment);
                            } else {
                                // 进入二级页面
                                startFragment(cardInfoFragment);
                            }
                        }
                    } else {
                        bury.e("dataIsReady", false).e("model", cardInfoModel).upload();
                    }
                } else {
                    bury.e("cpCardBinInfo.bankCardInfo", cpCardBinInfo.bankCardInfo).upload();
                }
            }
        });
    }


    /**
     * 进卡输入页面
     */
    public void toCardInput(boolean isBindNew) {
        // Opens card input only when the pay config offers an add-new-card channel and the model
        // passes its check. Otherwise nothing happens.
        if ((mPayData != null && mPayData.getPayConfig() != null ? mPayData.getPayConfig().getAddNewCardChannel()
                : null) != null) {
            CardOptimizeModel cardModel ;
            cardModel= new CardOptimizeModel(mPayData, getString(com.jd.lib.quanotor.R.string.jdpay_counter_add_bankcard));
            if (CardOptimizeModel.checkModelData(cardModel)) {
                CardOptimizeFragment cardFragment = CardOptimizeFragment.newInstance();
                CardOptimizePresenter cardPersenter = new CardOptimizePresenter(cardFragment, mPayData, cardModel);
                // 进入二级页面
                startFragment(cardFragment);
            }
        }
    }

    /**
     * 进入短信/token输入页面
     */
    public void toSMS(CPFragment fragment, boolean isUseRoot) {

        if (mPayData != null) {
            mPayData.setSmsCommonTip();
        }

        if (isFragmentEntryCountZero()) {
            // 进入首页
            startFirstFragment(fragment);
        } else {
            // While Constants.FROM_PAYWITHHOLD_FRAGMENT is true, isUseRoot is ignored and the page
            // is pushed as a second-level page.
            if (isUseRoot && !Constants.FROM_PAYWITHHOLD_FRAGMENT) {
                startFirstFragment(fragment);
            } else {
                // 进入二级页面
                startFragment(fragment);
            }
        }
    }


    /**
     * 进入刷脸验证页面
     *
     * @param isRoot true:首页方式进入，false,普通页面方式进入
     */
    public void toVerifyFace(GuideOpenFacePayFragment fragment, boolean isRoot) {

        if (isFragmentEntryCountZero()) {
            // 进入首页
            startFirstFragment(fragment);
        } else {
            if (isRoot) {
                startFirstFragment(fragment);
            } else {
                // 进入二级页面
                startFragment(fragment);
            }
        }
    }


    /**
     * 支付成功页
     *
     * @param payResponse 支付结果
     */
    public void finishPay(CPPayResponse payResponse) {
        // The success status is set before any branching, so every path below reports success
        // unless partial success overrides it.
        final TraceBury bury = TraceBury.create("Counter_finishPay").i("result", payResponse);
        if (mPayData == null || payResponse == null) {
            bury.e("mPayData", mPayData).upload();
            BuryWrapper.onEvent("PAY_SUCCESS_LOCAL_DATA_EXCEPTION");
            return;
        }

        mPayData.mPayResponse = payResponse;
        mPayData.mPayStatus = "JDP_PAY_SUCCESS";

        //记录最近一次支付状态
        mTempPayStatus = "JDP_PAY_SUCCESS";

        // 部分成功
        if (!payResponse.fullSuccess) {
            // Partial success replaces the status, but mTempPayStatus still records
            // JDP_PAY_SUCCESS.
            mPayData.mPayStatus = "JDP_PAY_PARTIAL_SUCCESS";
            PaySuccessCombinationPartFragment paySuccessCombinationPartFragment = PaySuccessCombinationPartFragment.newInstance();

            PaySuccessCombinationPartPresenter paySuccessCombinationPartPresenter = new PaySuccessCombinationPartPresenter(paySuccessCombinationPartFragment, mPayData, payResponse.getPartSuccessData());

            // 进入首页
            startFirstFragment(paySuccessCombinationPartFragment);

            return;
        }

        // Missing display data is only logged. Every displayData branch below is then skipped, and
        // the final else closes the counter.
        if (payResponse.displayData == null) {
            bury.e("result.displayData", null).upload();
            BuryWrapper.onEvent("PAY_SUCCESS_LOCAL_DISPLAY_DATA_EXCEPTION");
        }

        // 需要进入设置页
        if (payResponse.displayData != null && payResponse.displayData.isNeedSet()) {
            toSet();
        } else if (payResponse.displayData != null && payResponse.displayData.isAuthResult() && payResponse.displayData.isNeedAuthPage()) {
            //需要展示实名成功页面
            goToCardRealNameSuccess(payResponse);
        } else if (payResponse.displayData != null && payResponse.displayData.isNeedSucPage()) {

            if (payResponse.displayData.isH5SucPage()) {
                //支付成功页数据类型为 appUrl
                if ("APPURL".equals(payResponse.displayData.getH5DataType())) {

                    String appUrl = payResponse.displayData.getH5PageData();

                    // Inside this host the URL goes back in resultInfo, and the counter closes so
                    // the host app opens the page itself.
                    if (JDPayDeviceUtil.inJDJRApp(this)) {
                        //1. 京东金融内 直接finish 由app跳转成功页
                        payResponse.resultInfo.needSuccessPage = true;
                        payResponse.resultInfo.successPageUrl = appUrl;

                        payStatusFinish(null, null);

                        return;
                    }


                    if (JDPayDeviceUtil.inMallApp(this)) {
                        //2. 京东商城内 通过虚拟协议跳转

                        String result = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + appUrl + "\"}";

                        Uri uri = Uri.parse(result);

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(uri);
                        startActivity(intent);

                        payStatusFinish(null, null);

                        return;
                    }

                }

                // Reached for any other H5 data type, or when neither host check matched.
                openUrl(payResponse.displayData.getH5PageData(), false, true);
            } else {
                // mPayData.mPayResponse is the payResponse assigned at the top of finishPay.
                PaySuccessSetModel checkModel = PaySuccessSetModel.getPaySuccessSetModel(mPayData.mPayResponse.displayData, mPayData);

                PaySuccessSetFragment checkFragment = PaySuccessSetFragment.getPaySuccessSetFragment();

                PaySuccessSetPresenter presenter = new PaySuccessSetPresenter(checkFragment, checkModel);

                // 进入二级页面
                startFragment(checkFragment);
            }
        } else {
            payStatusFinish(null, null);
        }
    }


    /**
     * 展示实名认证成功页面
     */
    private void goToCardRealNameSuccess(CPPayResponse payResponse) {
        // Repeats what finishPay already set, so the page gets a consistent status even when this
        // method is reached on its own. When the check fails, no page is started and the counter
        // is not closed.
        mPayData.mPayResponse = payResponse;
        mPayData.mPayStatus =  "JDP_PAY_SUCCESS";
        if (CardRealNameSuccessModel.checkCardRealNameSuccessModel(mPayData)) {

            CardRealNameSuccessModel cardRealNameSuccessModel = CardRealNameSuccessModel.getCardRealNameSuccessModel(mPayData);

            CardRealNameSuccessFragment realNameSuccessFragment = CardRealNameSuccessFragment.getCardRealNameSuccessFragment();

            CardRealNameSuccessPresenter cardRealNameSuccessPresenter = new CardRealNameSuccessPresenter(realNameSuccessFragment, cardRealNameSuccessModel);


            // 进入首页
            startFirstFragment(realNameSuccessFragment);
        }
    }

    /**
     * The status passed here survives only while mPayData is null. Otherwise the overload below
     * replaces it with mPayData.mPayStatus.
     */
    public void payStatusFinish(String payStatus) {
        CPPayResultInfo resultInfo = new CPPayResultInfo();
        resultInfo.payStatus = payStatus;
        payStatusFinish(resultInfo, null);
    }

    /**
     * Closes with result code 1025 through setResult only, even when RunningContext.jdPayCallBack
     * is set. Error fields are filled only for JDP_PAY_FAIL.
     */
    public void verifyStatusFinish(FrontVerifyResultInfo verifyResultInfo) {
        CPPayResultInfo resultInfo = new CPPayResultInfo();
        if (mPayData != null) {
            resultInfo.payStatus = mPayData.mPayStatus;
            if ("JDP_PAY_FAIL".equals(mPayData.mPayStatus)) {
                resultInfo.errorCode = mPayData.errorCode;
                resultInfo.errorMessage = mPayData.errorMessage;
            }
            if (verifyResultInfo != null) {
                resultInfo.verifyResult = verifyResultInfo;
            }
        }

        setResult(1025, getResultJson(resultInfo));
        String resultInfoMsg = JsonAdapter.stringSafety(resultInfo);
        BuryManager.getJPBury().i("COUNTERPRESENTER_INFO ", "CounterActivity verifyStatusFinish() resultInfo is " + resultInfoMsg);
        finish();
    }

    public void updateAuthNameInfo(String mAuthName, String mRealNameStatus) {
        this.mAuthName = mAuthName;
        this.mRealNameStatus = mRealNameStatus;
    }

    /**
     * 当前页面关闭后，返回给商家的支付结果信息
     */
    public void payStatusFinish(CPPayResultInfo resultInfo, String errorCode) {

        // 如果关闭信息为空，且当前有结果信息，取之用
        if (resultInfo == null) {
            if (mPayData != null && mPayData.mPayResponse != null && mPayData.mPayResponse.resultInfo != null) {
                // This reuses the server's own object, so every field set below also changes
                // mPayData.mPayResponse.resultInfo.
                resultInfo = mPayData.mPayResponse.resultInfo;
            } else {
                // 如果没有任何返回值，传递一个初始化值
                resultInfo = new CPPayResultInfo();
            }
        }


        // 存在错误码时按失败返回
        if (!TextUtils.isEmpty(errorCode)) {
            resultInfo.payStatus = "JDP_PAY_FAIL";
            resultInfo.errorCode = errorCode;
            resultInfo.errorMessage = mPayData.errorMessage;
            if (resultInfo.extraData == null) {
                resultInfo.extraData = new ReturnExtraData();
            }
        } else {
            if (mPayData != null) {
                resultInfo.payStatus = mPayData.mPayStatus;
            }
            if (mPayData != null && mPayData.mPayStatus != null && "JDP_PAY_FAIL".equals(mPayData.mPayStatus)) {
                resultInfo.errorCode = mPayData.errorCode;
                resultInfo.errorMessage = mPayData.errorMessage;
            }
        }

        if (mPayData != null) {
            // payType, extraMsg and the real-name fields are filled only when mPayData exists.
            // Otherwise the merchant gets the bare resultInfo.
            resultInfo.payType = mPayData.getControlViewUtil().getPayType();
            // 设置额外信息
            if (mPayData.mPayResponse != null && mPayData.mPayResponse.resultInfo != null && !TextUtils.isEmpty(mPayData.mPayResponse.resultInfo.extraMsg)) {
                resultInfo.extraMsg = mPayData.mPayResponse.resultInfo.extraMsg;
            }
            resultInfo.realNameStatus = mRealNameStatus;
            resultInfo.authName = mAuthName;

            // 非支付成功时，告知调用方是否需要刷新收银台
            if (!"JDP_PAY_SUCCESS".equals(resultInfo.payStatus)) {
                resultInfo.needRefreshCounter = needRefreshCounter;
                if (needRefreshCounter) {
                    BuryManager.getJPBury().onEvent("QUICK_TO_CARD_EXIT_AND_REFRESH_COUNTER", true);
                }

            }
        }

        // 直接支付成功埋点
        if ("JDP_PAY_SUCCESS".equals(resultInfo.payStatus) && "jdmallappjsypay".equals(RunningContext.getAppID())) {
            BuryManager.getJPBury().onEvent("QUICK_PAY_DIRECT_PAY_SUCCESS");
        }


        // 有回调时通过回调返回结果，否则通过setResult返回
        if (RunningContext.jdPayCallBack != null) {
            RunningContext.jdPayCallBack.onResult(getResultJson(resultInfo));
            RunningContext.jdPayCallBack = null;
        } else {
            // Result code 3000 is used only for the account-security entrance, which also gets
            // queryStatus and payWayInfoList. Every other case uses 1024.
            if (mPayData != null && mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) {
                resultInfo.queryStatus = mPayData.queryStatus;
                resultInfo.payWayInfoList = mPayData.mPayResponse.resultInfo.payWayInfoList;
                setResult(3000, getResultJson(resultInfo));
            } else {
                setResult(1024, getResultJson(resultInfo));
            }
        }
        String resultInfoMsg = JsonAdapter.stringSafety(resultInfo);
        BuryManager.getJPBury().i("COUNTERPRESENTER_INFO ", "CounterActivity payStatusFinish() resultInfo is " + resultInfoMsg);
        this.finish();
    }


    /**
     * The whole result travels as one JSON string under "jdpay_Result". The callback and setResult
     * get the same Intent shape.
     */
    private Intent getResultJson(CPPayResultInfo resultInfo) {
        Intent intent = new Intent();
        // 支付结果统一封装到Intent中
        intent.putExtra("jdpay_Result", JsonAdapter.stringSafety(resultInfo));
        return intent;
    }

    /**
     * 有控制信息和弹窗时展示弹窗，否则弹Toast
     *
     * @param message
     * @param control
     * @param controlDialog
     */
    public void processErrorControl(String message, final ControlInfo control, final PayNewErrorDialog controlDialog) {
        BuryManager.getJPBury().e("CounterActivity_processErrorControl_ERROR", "CounterActivity processErrorControl 2548 " + " message=" + message + " control=" + control + " controlDialog=" + controlDialog + " ");
        // Falls back to a toast whenever either the control info or the dialog is missing.
        if (control == null || controlDialog == null) {
            ToastUtil.showText(message);
            return;
        }

        // No dialog is shown once the activity is finishing. Otherwise it is posted to the UI
        // thread, so this may be called from any thread.
        if (isFinishing()) {
            return;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controlDialog.showControlDialog(control);
                }
            });
        }
    }

}
