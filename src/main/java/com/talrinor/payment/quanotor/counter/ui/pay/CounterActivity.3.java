package com.talrinor.payment.quanotor.counter.ui.pay;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BootMonitor;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPActiveInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.MonitorTimeInfo;
import com.talrinor.payment.quanotor.counter.entity.PayCheckType;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.channel.DisablePaychannelPresenter;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderFragment;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderModel;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderPresenter;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhoneFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhoneModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhonePresenter;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.SilentTiedCardPay;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoPresenter;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldPresenter;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.payset.smallfreepresuccess.SmallFreePreSuccessFragment;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DateUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;

import java.io.Serializable;

/**
 * This activity hosts the pay counter. It picks the first page in toSplash, then routes each pay
 * config in pageDispatch to a page or a background payment.
 */
public class CounterActivity extends CPActivity {

    public PayData mPayData = null;
    public PayInfoFragment mPayInfoFragment = null;
    private DigitalCurrencyPayListener mDigitalCurrencyPayListener;//获取外部支付结果的接口回调
    private BioPayListener mBiometricPayListener;
    /**
     * Kept so pageDispatch can remove it later and pass it on to the silent bind-card flow.
     */
    private CPFragment mSplashFragment;//该变量保存启动的FirstFragment
    public LinearLayout mWithHoldcover; // 签约遮罩view
    public String TDSIGN_RISK_TAG = null; // 风控签名场景标识
    private boolean isPayInfoInvoke;
    private FidoManager mFidoManager;

    private boolean mAccessFromExternalApp;    // 是否由外部应用启动

    private final BootMonitor mBootMonitor = BootMonitor.create();

    @Override
    protected UIData initUIData() {
        return new PayData();
    }

    /**
     * Checked in this order, so the KTR direct flow beats digital currency, which beats one-key
     * pay. One-key and external-app launches start the splash through the withhold call; the rest
     * start it as the first fragment.
     */
    public void toSplash() {
        if (RunningContext.KTR_DIRECT_BUSINESS) {// 直扣业务流
            startFirstFragmentWithoutAnimation(mSplashFragment = new KenTeRuiSplashFragment());
        } else if (RunningContext.isDigitalCurrencyPay()) {//数字货币直接跳转启动界面
            startFirstFragmentWithoutAnimation(mSplashFragment = new DigitalSplashFragment());
        } else if (RunningContext.isOneKeyPay()) {
            startWithHoldFragmentWithoutAnimation(mSplashFragment = new OneKeySplashFragment());
        } else if (mAccessFromExternalApp) {
            startWithHoldFragmentWithoutAnimation(mSplashFragment = new SplashFragment());
        } else {
            startFirstFragmentWithoutAnimation(mSplashFragment = new SplashFragment());
        }
    }

    /**
     * A null listener is ignored and only logged, so any listener set earlier stays in place.
     */
    public void setDigitalCurrencyListener(DigitalCurrencyPayListener listener) {
        if (listener != null) {
            mDigitalCurrencyPayListener = listener;
        } else {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity" + "setDigitalCurrencyListener() mDigitalCurrencyPayListener is null ");
        }
    }

    /****************验密相关begin******************/
    public void pageDispatch(CPPayConfig payConfig, boolean isJumpToCheckRealName) {
        TraceBury buryInfoWithStep = TraceBury.create("Counter_pageDispatch")
                .i("payConfig", payConfig)
                .i("jumpCheckRealName", isJumpToCheckRealName);
        // Set before the null check, so back navigation is allowed even when the config is missing
        // and nothing is shown.
        mPayData.canBack = true;
        if (payConfig == null) {
            buryInfoWithStep
                    .e("payConfig", null)
                    .upload();

            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) payConfig is null");
            return;
        }
        //-------------签约代扣流程--------begin--------
        if (payConfig.getOrderDisInfo() != null && !TextUtils.isEmpty(payConfig.getOrderDisInfo().getTradeType()) && "PAY_SIGN".equals(payConfig.getOrderDisInfo().getTradeType())) {
            // This flag is static, so it outlives this activity. The normal path below resets it
            // to false on every later dispatch.
            Constants.FROM_PAYWITHHOLD_FRAGMENT = true; // 灰色遮罩不需要显示
            mWithHoldcover.setVisibility(View.GONE);
            PayWithHoldFragment payWithHoldFragment = PayWithHoldFragment.newInstance();
            PayInfoModel payInfoModel = PayInfoModel.getModel(payConfig, this.mPayData.getOrderPayParam());
            new PayWithHoldPresenter(payWithHoldFragment, mPayData, payInfoModel);
            startWithHoldFragmentWithoutAnimation(payWithHoldFragment);
            return;
        }
        //-------------签约代扣流程--------end--------

        if (!RunningContext.isDigitalCurrencyPay() && mAccessFromExternalApp) {
            // This pairs with toSplash, where an external-app launch shows the splash through the
            // withhold call. Only that case is removed here; the sign-and-withhold branch above
            // returns before reaching this point.
            removeWithHoldFragment(mSplashFragment);// 去掉启动页遮罩
        }

        Constants.FROM_PAYWITHHOLD_FRAGMENT = false;//普通支付
        // Skipped when the caller has already routed through the real-name check, so this page is
        // not shown twice.
        if (!isJumpToCheckRealName && payConfig.isCrossBorderNeedRealName()) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "CrossBorderFragment start");
            CrossBorderFragment crossBorderFragment = CrossBorderFragment.newInstance();
            CrossBorderModel crossBorderModel = new CrossBorderModel(mPayData, payConfig);
            new CrossBorderPresenter(crossBorderFragment, crossBorderModel);
            startFirstFragment(crossBorderFragment);
            return;

        }
        if (payConfig.isToChannelListPage()) {//跳转到支付方式列表页面
            ChannelModel disableChannelMode = new ChannelModel(payConfig.getPayChannelList(), "", getString(com.jd.lib.quanotor.R.string.counter_payoption_title));
            if (payConfig.getUrl() != null) {
                disableChannelMode.setHelpImgUrl(payConfig.getUrl().helpUrl);
            }
            disableChannelMode.setDisablePayChannelTip(payConfig.getDisablePaychannelDesc());
            if (ChannelModel.checkModelData(disableChannelMode)) {
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "ChannelFragment DisablePaychannelPresenter start");
                ChannelFragment fragment = ChannelFragment.newInstance();
                new DisablePaychannelPresenter(fragment, mPayData, disableChannelMode);
                startFirstFragment(fragment);
            } else {
                buryInfoWithStep
                        .e("model", disableChannelMode)
                        .e("error", "调起支付列表失败")
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) ChannelModel.checkModelData(disableChannelMode) is false " + "调起支付列表失败");
            }
            return;
        }
        if (payConfig.isDefaultPayChannelEmpty()) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "payConfig.isDefaultPayChannelEmpty() is true " + "PayInfoFragment start");
            mPayInfoFragment = PayInfoFragment.newInstance();
            PayInfoModel model = PayInfoModel.getModel(payConfig, mPayData.getOrderPayParam());
            new PayInfoPresenter(mPayInfoFragment, mPayData, model);
            startFirstFragment(mPayInfoFragment);
            return;
        }
        CPPayChannel payChannel = payConfig.getDefaultChannel();
        if (payChannel == null) {
            buryInfoWithStep
                    .e("payChannel", null)
                    .upload();

            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) payChannel is null ");
            // A config with non-empty channels but no resolvable default channel ends the payment
            // as a failure rather than showing a page.
            mPayData.mPayStatus = "JDP_PAY_FAIL";
            payStatusFinish(null, null);
            return;
        }

        // 添加外卡时打开扩展链接
        if ("JDP_ADD_FOREIGN_NEWCARD".equals(payChannel.id) && !TextUtils.isEmpty(payChannel.getExpandUrl())) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "JDP_ADD_FOREIGN_NEWCARD start");
            openUrl(payChannel.getExpandUrl(), true, true);
            return;
        }

        if (payChannel.needConfirm) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "payChannel.needConfirm is true " + "PayInfoFragment start");
            mPayInfoFragment = PayInfoFragment.newInstance();
            PayInfoModel model = PayInfoModel.getModel(payConfig, mPayData.getOrderPayParam());
            new PayInfoPresenter(mPayInfoFragment, mPayData, model);
            startFirstFragment(mPayInfoFragment);
            return;
        }

        // The branches from here on are tried in order and the first match returns. The checks for
        // the sign-and-withhold trade type, cross-border real name, the channel list, an empty
        // default channel, a null channel, a foreign new card and needConfirm all run before any
        // payment starts.
        if (!StringUtils.isEmpty(payChannel.bizMethod) && payChannel.needCombin && "/getCombinInfo".contains(payChannel.bizMethod)) {
            getPayCombineBy(payChannel.id);
            return;
        } else {
            // If the presenter reports a failed check, this returns without showing any page. The
            // add-card branch below falls through to the card page instead.
            if (!StringUtils.isEmpty(payChannel.bizMethod) && "/btQuickQuery".equals(payChannel.bizMethod)) {//白条快速支付流程
                CPPayInfo payInfo = mPayData.getPayConfig().getDefaultChannel().getDefaultPayInfo();

                CounterPresenter presenter = new CounterPresenter(this, payInfo, mPayData, false);
                if (!presenter.isCheckFail()) {
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() 白条快捷");
                    presenter.queryBtFastInfo();
                    return;
                } else {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "Constants.QUERY_BT_FASTINFO " + "presenter.isCheckFail() is false ");
                    return;
                }
            }
            if ("JDP_ADD_NEWCARD".equals(payChannel.id)) {
                // 支持快捷绑卡时先查询快捷绑卡信息
                if (payConfig.isSupQuickBindCard()) {
                    CounterPresenter presenter = new CounterPresenter(this, mPayData, false, payConfig.getQuickBindCardTimeout());
                    if (!presenter.isCheckFail()) {
                        presenter.queryQuickToCardInfo();
                        return;
                    }
                }
                CardOptimizeModel model = new CardOptimizeModel(mPayData, getString(com.jd.lib.quanotor.R.string.jdpay_counter_add_bankcard));
                if (CardOptimizeModel.checkModelData(model)) {
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity" + "" + " pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) CardOptimizeFragment start");
                    CardOptimizeFragment f = CardOptimizeFragment.newInstance();
                    new CardOptimizePresenter(f, mPayData, model);
                    startFirstFragment(f);
                } else {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) Constants.JDP_ADD_NEWCARD " + "CardOptimizeModel dataIsReady is false ");
                }
                return;

            }
        }
        // 推荐支付方式不为空时
        if (!TextUtils.isEmpty(payChannel.commendPayWay)) {
            // Small-free is tested before the password, face, fingerprint and card checks, so a
            // small-free channel never goes through them. It is the only place that passes false
            // to payInBackground; the direct path passes true.
            if (payChannel.isSmallFree()) {//是否小额免密
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "smallfree pay ");
                mPayData.getControlViewUtil().setPayType(PayCheckType.JDP_PAY_TYPE_FREE_PASSWORD);
                TDSIGN_RISK_TAG = "JDPAY_COUNTER_PAY";
                if (payChannel.needTdSigned) {

                    RiskCodeManager.getInstance(this).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
                        @Override
                        protected void onFinal(int code, String tdData) {
                            // The boot monitor records whether risk-code collection succeeded
                            // (code 0). The payment proceeds with whatever tdData came back either
                            // way.
                            mBootMonitor.afterRiskCode(code == 0);
                            payInBackground(tdData, false);
                        }
                    });

                } else {
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() " + "small free payChannel.needTdSigned is false ");
                    payInBackground("", false);
                }
                BuryManager.getJPBury().onPage("PAY_NOPOSSWORD_PAGE_OPEN", SmallFreePreSuccessFragment.class);
                return;
            }
            CPPayInfo payInfo = payChannel.getDefaultPayInfo();
            //将PayData中存放的businessType赋值给payParam.businessType
            if (mPayData != null && !StringUtils.isEmpty(mPayData.getBusinessType())) {
                payInfo.setBusinessTypeToPayParam(mPayData.getBusinessType());
            }

            // The first matching check wins: password or bank card info, then face, then
            // fingerprint, then card number and phone.
            if (payChannel.isNeedCheckPwd() || payChannel.needCheckBankCardInfo()) {
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() toPayCheck()");
                toPayCheck(payInfo, false);
                return;
            } else if (payChannel.isNeedCheckFace()) {//是否进行人脸验证
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() toCheckFace()");
                toCheckFace(null, false, payConfig.getFaceBusinessId(), payConfig.getFaceToken());
                return;
            } else if (payChannel.isNeedCheckFingerprint()) { // 是否指纹验证
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() toCheckFingerprint()");
                // showLoading is false here, unlike the two-argument overload, which defaults it
                // to true.
                toCheckFingerprint(null, false, false);
                return;
            } else if (payChannel.isNeedCheckCardNumberAndPhone()) {
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() toCheckCardAndPhone() " + "无感绑卡");
                //mSplashFragment:启动的FirstFragment
                toCheckCardAndPhone(payInfo, mSplashFragment, true);
                return;
            }
        }
        // 无需其他校验时直接后台支付
        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PAY";
        if (payChannel.needTdSigned) {
            RiskCodeManager.getInstance(this).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
                @Override
                protected void onFinal(int code, String tdData) {
                    mBootMonitor.afterRiskCode(code == 0);
                    payInBackground(tdData, true);
                }
            });
        } else {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_NEEDTDSIGNED ", "CounterActivity pageDispatch() " + "payChannel.needTdSigned is false ");
            payInBackground("", true);
        }
    }

    /**
     * 校验卡号和手机号，无需校验时直接无感绑卡支付
     */
    public void toCheckCardAndPhone(CPPayInfo payInfo, final CPFragment fragment, final boolean isObeyUseibd) {
        if (payInfo == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toCheckCardAndPhone() payInfo == null");
            return;
        }
        // 卡号和手机号都无需校验时，直接无验密调取
        if (payInfo.getPayChannel() != null && payInfo.getPayChannel().bankCardInfo != null && payInfo.getPayChannel().bankCardInfo.getActiveInfo() != null) {
            CPActiveInfo activeInfo = payInfo.getPayChannel().bankCardInfo.getActiveInfo();
            if (!activeInfo.isNeedCheckCardNo() && !activeInfo.isNeedCheckPhoneNo()) {
                new SilentTiedCardPay(CounterActivity.this, fragment, mPayData, payInfo, isObeyUseibd).toSilentTiedCardPay();
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity toCheckCardAndPhone() " + "无需验证");
                return;
            }
        }

        PayCheckCardAndPhoneModel model = new PayCheckCardAndPhoneModel();
        PayCheckCardAndPhoneFragment payCheckCardAndPhoneFragment = new PayCheckCardAndPhoneFragment();

        // If model init fails, nothing is shown; the failure is only logged.
        if (model.init(mPayData, payInfo)) {
            new PayCheckCardAndPhonePresenter(payCheckCardAndPhoneFragment, mPayData, model);
            // With no fragment entries yet, the page must become the first fragment rather than be
            // pushed.
            if (isFragmentEntryCountZero()) {
                startFirstFragment(payCheckCardAndPhoneFragment);
            } else {
                startFragment(payCheckCardAndPhoneFragment);
            }
        } else {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toCheckCardAndPhone() data is null");
        }
    }

    /**
     * Passing null clears any listener left from an earlier biometric call.
     */
    public void toCheckFace(final BioPayListener lis, boolean payInfoInvoke, String faceBusinessId, String faceToken) {
        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity toCheckFace(boolean isPayInfoInvoke) 商城应该无此功能 start");
        if (lis != null) {
            mBiometricPayListener = lis;
        } else {
            mBiometricPayListener = null;
        }
        openFaceIdentity(payInfoInvoke, faceBusinessId, faceToken);
    }

    /**
     * Defaults showLoading to true.
     */
    public void toCheckFingerprint(final BioPayListener lis, boolean payInfoInvoke) {
        toCheckFingerprint(lis, payInfoInvoke, true);
    }

    public void toCheckFingerprint(final BioPayListener lis, boolean payInfoInvoke, boolean showLoading) {
        if (lis != null) {
            mBiometricPayListener = lis;
        } else {
            mBiometricPayListener = null;
        }
        mFidoManager = FidoManager.getInstance(this);
        // Without a FIDO manager, the flow drops to password checking, and isPayInfoInvoke is left
        // unchanged.
        if (mFidoManager == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toCheckFingerprint(FingerPayListener listener, boolean payInfoInvoke) mFidoManager == null ");
            downgradeToPassword("");// 降验密
            return;
        }
        this.isPayInfoInvoke = payInfoInvoke;
        transportFingerprint(mFidoManager, showLoading);
    }

    /** 支付耗时异常埋点 begin */
    private String entranceTime = ""; // 进入收银台页面时间
    private String startSplashTime = ""; // 进入 splashFragment 页面时间
    private String biometricTime = ""; // 生物校验前端耗时
    private String checkFingerTiem = ""; // 指纹校验服务端耗时
    private String dispatchTime = ""; // Dispatch 服务端耗时
    private String tdsignTime = ""; // tdsign 耗时
    private String prepareTime = ""; // PrePay 预支付耗时
    private String prepareFinishTime = ""; // 预支付完成时间点

    /**
     * Sends the timing event only when the whole entry took at least 2000 and prepay itself under
     * 500, in the units getTimeLag returns. That flags time lost before prepay. For example, a
     * timeLag of 2300 with a prepareLag of 300 is sent, while a prepareLag of 800 is not. Any
     * exception is swallowed, so timing problems never interrupt payment.
     */
    private void getTimeLag() {
        try {
            prepareFinishTime = DateUtil.getCurrentTimeStr();
            long timeLag = DateUtil.getTimeLag(entranceTime, prepareFinishTime);
            long prepareLag = DateUtil.getTimeLag(prepareTime, prepareFinishTime);
            QuanoTorLog.i(QuanoTorLog.TAG, "进入京东支付 时间差: " + timeLag);
            BuryWrapper.onEvent("SERVER_INTERFACE_PREPAREPAY_FINISH");
            if (timeLag >= 2000 && prepareLag < 500) {
                MonitorTimeInfo monitorTimeInfo = new MonitorTimeInfo();
                monitorTimeInfo.setEntranceTime(entranceTime);
                monitorTimeInfo.setStartSplashTime(startSplashTime);
                monitorTimeInfo.setBiometricTime(biometricTime);
                monitorTimeInfo.setCheckFingerTiem(checkFingerTiem);
                monitorTimeInfo.setDispatchTime(dispatchTime);
                monitorTimeInfo.setTdsignTime(tdsignTime);
                monitorTimeInfo.setPrepareTime(prepareTime);
                monitorTimeInfo.setPrepareFinishTime(prepareFinishTime);

                BuryWrapper.onEvent("QUANOTOR_START_MONITOR_TIMELAG_V3", JsonAdapter.stringSafety(monitorTimeInfo));
            }
        } catch (Exception ex) {
        }
    }
    /** 支付耗时异常埋点 end */

    /**
     * 重复支付时提示并退出
     * @param repeatMsg  提示信息
     */
    private void repeatPayDispose(Serializable repeatMsg) {
        // A non-empty message is shown as a toast before closing.
        String toastMsg = String.valueOf(repeatMsg);
        if (!TextUtils.isEmpty(toastMsg)) ToastUtil.showText(toastMsg);
        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity repeatPayDispose(Serializable repeatMsg) 重复支付 并退出");
        // A repeated payment is reported to the caller as a success before the SDK closes.
        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
        delayCloseSdk("");
    }
    /****************验密相关end******************/

}
