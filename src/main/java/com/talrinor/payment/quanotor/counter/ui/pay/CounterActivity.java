/*
 * Runs the payment counter screen from start to result. A fresh start reads the launching Intent,
 * shows a splash, loads the network config, prepares fingerprint support and then starts one entry
 * flow chosen by static flags. Server data goes through initPreParePay into pageDispatch, which
 * opens a page or pays silently through payInBackground; that method turns each server next step
 * into an SMS, face, password or success page. Every exit path ends in payStatusFinish, which
 * builds a CPPayResultInfo from mPayData and hands it back as JSON. The flows share mPayData, the
 * TDSIGN_RISK_TAG router, the listeners and RunningContext statics.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.thread.LooperUtil;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.JDPayAuraHelper;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.biometric.TokenCallback;
import com.talrinor.payment.quanotor.bury.BootMonitor;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.protocol.ConfigInfoResult;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.fido.PrepareCallback;
import com.talrinor.payment.quanotor.netnew.NetApi;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.ConfigInfoParam;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DateUtil;
import com.talrinor.payment.quanotor.util.JDPayDeviceUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;
import com.talrinor.payment.quanotor.util.payloading.interf.FrontVerifyPayListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.util.theme.UiThemeChangeHelper;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontPayChannelResponse;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetExternalParam;
import com.talrinor.payment.quanotor.counter.model.CPPayProcessor;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.FrontPayChannelParam;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelPresenterFront;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.counter.entity.CPActiveInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.MonitorTimeInfo;
import com.talrinor.payment.quanotor.counter.entity.PayCheckType;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizePresenter;
import com.talrinor.payment.quanotor.counter.ui.channel.DisablePaychannelPresenter;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderFragment;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderModel;
import com.talrinor.payment.quanotor.counter.ui.crossborder.CrossBorderPresenter;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhoneFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhoneModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.PayCheckCardAndPhonePresenter;
import com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone.SilentTiedCardPay;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoModel;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoPresenter;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldPresenter;
import com.talrinor.payment.quanotor.payset.smallfreepresuccess.SmallFreePreSuccessFragment;
import java.io.Serializable;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.VerifyManager;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyStatusData;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.fido.TransportCallback;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.paysuccesstip.PaySuccessTipFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.widget.drawable.anim.ShowCallback;
import android.net.Uri;
import com.talrinor.payment.quanotor.counter.entity.CPCardBinInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultInfo;
import com.talrinor.payment.quanotor.counter.entity.ReturnExtraData;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoModel;
import com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoPresenterModify;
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
import com.talrinor.payment.quanotor.util.GetRefreshPreparePay;
import com.talrinor.payment.quanotor.util.NotificationManagerUtil;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import android.app.Application;
import android.view.WindowManager;
import com.talrinor.payment.quanotor.counter.entity.ExternalGuideInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPVisitControlReturnModel;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.protocol.JDPVisitControlParamModel;
import com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort.CheckLongPasswordBeforeSetShortFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOptimizeFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePaySetFragment;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePaySetMode;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePayToolPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuideUpgradeOrdinaryBTPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords.GuidToSetMobilePasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords.GuidToSetMobilePasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordPresenter;
import java.lang.ref.WeakReference;
import androidx.fragment.app.Fragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.protocol.JDPayAccessReturnModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentModel;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.CombinePaymentPresenter;
import com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.quicktocard.QuickToCardRefreshPre;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPPayAccessParam;
import android.widget.TextView;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.counter.entity.CPDealH5UrlResultData;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPDealH5UrlRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPGetUserInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CPUserInfoResultData;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.FrontVerifyPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.FrontVerifyPasswordPresenter;
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Hosts every counter page as a fragment on top of CPActivity. It keeps the per-session state that
 * the network callbacks change as the flow moves on: mPayData, the splash fragment, the listeners
 * and the timing strings. Nearly every terminal branch funnels into payStatusFinish, so the result
 * code and the JSON extra are built in one place.
 */
public class CounterActivity extends CPActivity {

    public static final int ACTIVITY_CODE = 111;

    private static final String TAG = "CounterActivity";

    /**
     * Action of the local broadcast that finishReceiver listens for. onCreate registers the
     * receiver for it on a fresh start, and onDestroy unregisters it unless the instance is
     * restored.
     */
    public static final String FINISH_ACTION = "finishPay";

    /**
     * Int extra in the finish broadcast that carries the sender's task id. The receiver closes
     * this counter only when that id differs from its own task, so a sender in the same task
     * leaves it open.
     */
    public static final String FROM_TASK_ID = "fromTaskId";

    /**
     * Bound to the main looper, so the delayed close that delayCloseSdk posts runs on the UI
     * thread and may touch fragments and views.
     */
    private JDHandler mHandler = JDHandler.create(LooperUtil.getMainLooper());

   /**
    * Banner that is only made visible for launches flagged JDPAY_EXTERNAL. updateUserInfo looks up
    * the avatar and nickname views inside it after the user-info request returns.
    */
   private LinearLayout mAccessBackground;

    /**
     * Cover view that pageDispatch hides when the order's trade type is PAY_SIGN. That branch also
     * sets Constants.FROM_PAYWITHHOLD_FRAGMENT.
     */
    public LinearLayout mWithHoldcover;

    /**
     * Set only by goQuickToCardPay after a card bind reports success. payStatusFinish copies it
     * into the result only when the final status is not JDP_PAY_SUCCESS, and sends a tracking
     * event when it is true.
     */
    private boolean needRefreshCounter;

    /**
     * Picks how payInBackground reacts to a failed pay. When true, the message is always toasted,
     * the biometric listener hears failure() and the counter stays open. When false, the counter
     * records JDP_PAY_FAIL and closes. The pay call's onFinish resets it to false.
     */
    private boolean isPayInfoInvoke;

    /**
     * Read from the JDPAY_EXTERNAL extra. It decides whether the external-app banner is shown,
     * whether SplashFragment goes into the withhold container, and whether pageDispatch removes
     * that splash before showing pay pages.
     */
    private boolean mAccessFromExternalApp;

    /**
     * Set together with mRealNameStatus through updateAuthNameInfo. payStatusFinish copies both
     * into every result it builds.
     */
    public String mAuthName;

    /**
     * Fingerprint manager that backProcess, toCheckFingerprint and frontVerifyFingerprint each
     * fetch again. Whenever getInstance returns null, those callers treat fingerprint as unusable
     * and fall back to a password.
     */
    private FidoManager mFidoManager;

    /**
     * Signed data from the latest successful fingerprint transport. payInBackground copies it into
     * the pay info only when the default channel needs fingerprint checking.
     */
    private String mFidoTdSignedData;

    /**
     * Kept only when frontVerifyPay receives a non-null listener. notifyQuickPayStatus reports
     * failures to it. A free-password or no-verify pay success is handed to it instead of showing
     * a success page.
     */
    private FrontVerifyPayListener mFrontPayListener;

    /**
     * Real-name status copied into the result; only updateAuthNameInfo writes it.
     */
    public String mRealNameStatus;

    /**
     * Built in backProcess from this activity and mPayData; decides whether the session is a
     * small-free settings entry.
     */
    private SmallFreeSetInfoUtil mSmallFreeSetInfoUtil;

    /**
     * First fragment placed by toSplash. It later serves as host for control-dialog actions,
     * server guide pages and silent card binding. One-key flows cast it to OneKeySplashFragment to
     * play the success animation.
     */
    private CPFragment mSplashFragment;

    /**
     * Theme name from the JDPAY_UI_THEME extra. onCreate applies it before inflating the layout.
     */
    public String uiTheme;

    /**
     * Read from the JDPAY_TOAST_PRINT extra, default true. It gates most error and info toasts.
     * The toasts in the isPayInfoInvoke branches and in the fingerprint error callbacks ignore it.
     */
    public boolean isPrintToast = true;

    /**
     * Session state shared by every presenter built here. onCreate gets it by casting mUIData, and
     * a null value makes onCreate stop before any flow starts.
     */
    public PayData mPayData = null;

    /**
     * Assigned only when pageDispatch opens the payment info page. A non-null value sends the main
     * button of a verify-failure dialog to that page instead of to the splash.
     */
    public PayInfoFragment mPayInfoFragment = null;

    /**
     * Tells the risk-code callback in getJDTDSecurityStringByType where to send its result.
     * JDPAY_COUNTER_PAY routes it to payInBackground and JDPAY_COUNTER_PREPAREPAY routes it to
     * updatePayConfig; any other value drops it. Callers set the tag just before they request a
     * risk code.
     */
    public String TDSIGN_RISK_TAG = null;

    /**
     * Root background view whose drawable alpha setBackGroupAlpha changes.
     */
    private ViewGroup mBackGroupView = null;

    /**
     * Starts as a cancel status, and finishPay changes it to success. It is separate from
     * mPayData.mPayStatus, which is the value actually returned.
     */
    public String mTempPayStatus = "JDP_PAY_CANCEL";

    /**
     * Each instance overwrites the process-wide external counter base at construction time.
     */
    public CounterActivity() {
        // The host comes from a JVM system property, or the given default when it is not set, and
        // the service path segment is appended to it.
        RunningContext.URL_COUNTER_EXTERNAL = System.getProperty("talrinor.pay.baseUrl", "https://counter.example") + "/service/";
    }

    /**
     * Every orientation request is ignored on API levels 26 and 27, including the ones onCreate
     * makes. On those versions the activity keeps whatever orientation the system gives it.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * A restored instance only calls through to super and returns, so no receiver, observer or
     * payment flow is set up for it. onDestroy has a matching isRestored() branch that skips the
     * unregister call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            return;
        } else {
            // The bundle is null on this branch, so passing null changes nothing; super is simply
            // called on both paths.
            super.onCreate(null);
        }
        // Clears the static withhold flag left over from an earlier session before any page is
        // shown. toSMS reads this flag when it decides between replacing and pushing a page.
        Constants.FROM_PAYWITHHOLD_FRAGMENT = false;
        // Registers the finish receiver locally. onDestroy undoes it on the non-restored path.
        IntentFilter filter = new IntentFilter(FINISH_ACTION);
        LocalBroadcastManager.getInstance(CounterActivity.this)
                             .registerReceiver(finishReceiver, filter);
        // Registers this activity as an observer on the app binder; its onUiModeChange override
        // does nothing.
        UIContralUtil.getInstance()
                     .getAppBinder()
                     .addObserver(this);
        // 进入支付
        BuryWrapper.onEvent("QUANOTOR_ACTIVATE_ENTRANCE");
        // Start of the timing chain. getTimeLag measures the whole delay from this moment to the
        // end of prepare-pay.
        entranceTime = DateUtil.getCurrentTimeStr();
        QuanoTorLog.d(QuanoTorLog.TAG, "进入京东支付 :   CounterActivity + onCreate()");
        // Asks for portrait except on API 26 and 27. On those two levels the override above drops
        // the request anyway.
        if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Puts this activity's name at the front of a shared list. onDestroy removes index 0, so
        // nested counters pop off in last-in order.
        SmallFreeSetInfoUtil.getActivityNameList()
                            .add(0, CounterActivity.class.getSimpleName());
        // 得到数据
        mPayData = (PayData) mUIData;
        // Returns before the layout is set and before load(), so a session with no PayData never
        // starts any request and shows no page.
        if (mPayData == null) {

            BuryManager.getJPBury()
                       .e("COUNNTER_ACTIVITY_ERROR ",
                               "CounterActivity oncreate() mPayData is null ");
            return;
        }
        // Defaults to true when the extra is absent.
        isPrintToast = getIntent().getBooleanExtra("JDPAY_TOAST_PRINT", true);
        // Has to run before the next lines, because it sets uiTheme and mAccessFromExternalApp,
        // which the theme change and the banner check read.
        processExtraParam();
        // Runs before setContentView so that the inflated views take the chosen theme.
        UiThemeChangeHelper.change(this, uiTheme);
        setContentView(R.layout.jdpay_counter_activity);
        mBackGroupView = findViewById(R.id.layout_counter_bg);
        mWithHoldcover = findViewById(R.id.layout_withhold_cover);
        mAccessBackground = findViewById(R.id.layout_jdpay_access_background);
        // Only for external-app launches: shows the banner and fills it from a user-info request
        // built from the SESSIONKEY and ACCOUNT_MODE extras.
        if (mAccessFromExternalApp) {
            mAccessBackground.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            getUserNickName(intent.getStringExtra("SESSIONKEY"), intent.getStringExtra("ACCOUNT_MODE"));
        } else {
            mAccessBackground.setVisibility(View.GONE);
        }
        // Starts the boot sequence: alpha setup, then the network config request, then
        // backProcess.
        load();
    }

   @Override
    public void onBackPressed() {
        // Back is ignored while canBack is false. Network callbacks set it to false when a request
        // starts and back to true when it ends.
        if (mPayData != null && !mPayData.canBack) {
            return;
        }
        // getTimeLag is the only method that sets prepareFinishTime. An empty value therefore
        // means the user left before prepare-pay came back, and only that case is logged as
        // quitting payment.
        if (TextUtils.isEmpty(prepareFinishTime)){
            QuanoTorLog.i(QuanoTorLog.TAG, "----------退出支付----------");
            BuryWrapper.onEvent("QUANOTOR_ENTRANCE_ONBACKPRESS");
        }
        // Whether or not the event was logged, the default back handling still runs.
        super.onBackPressed();
    }


    @Override
    protected void load() {
        super.load();
        mBootMonitor.init();
        // For settings entries the background is made fully transparent.
        if (isComeFromSetting()) {
            setBackGroupAlpha(0);
        }

        // The quick-pay settings entry gets a partly transparent background. Alpha runs from 0
        // (clear) to 255 (opaque), so 120 is just under half. Its entry value is not one of the
        // settings values, so at most one of these two calls applies.
        if ("JDPAY_QUICK_PAY_SET_VERIFY".equals(JDPay.mUnify)) {
            setBackGroupAlpha(120);
        }
        // Every path of configInfo except the offline one ends in backProcess, so this call starts
        // the rest of the boot.
        configInfo();
    }

    /**
     * 设置背景的透明度
     */
    private void setBackGroupAlpha(int a) {
        // The mutate() call gives this view its own drawable state, so the alpha change does not
        // spread to other views sharing the same background resource. Nothing happens when the
        // view or its background is missing.
        if (mBackGroupView != null && mBackGroupView.getBackground() != null &&
                mBackGroupView.getBackground()
                              .mutate() != null) {
            mBackGroupView.getBackground()
                          .mutate()
                          .setAlpha(a);
        }
    }

    /**
     * Reads the server switches for SSL verification and prepare-pay encryption, then continues
     * the boot whatever the outcome. Only being offline ends the session: preCall returns false,
     * finishes the activity and backProcess never runs.
     */
    private void configInfo() {
        ConfigInfoParam configInfoParam = new ConfigInfoParam();
        configInfoParam.setSessionKey(RunningContext.SESSION_KEY);
        NetApi.configInfo(configInfoParam, new BusinessCallback<ConfigInfoResult, Void>() {

            @Override
            public boolean preCall() {
                // Offline: finish() runs before the log, and through the override it also
                // interrupts any fingerprint transport.
                if (!checkNetWork()) {
                    finish();
                    BuryManager.getJPBury()
                               .e("COUNNTER_ACTIVITY_ERROR ",
                                       "CounterActivity configInfo() preCall() 网络异常 ");
                    return false;
                }
                return true;
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void dismissLoading() {
            }

            @Override
            public void onSuccess(ConfigInfoResult data, String key, Void extra) {
                // An empty response keeps the strict defaults: SSL verification on and prepare-pay
                // encryption off.
                if (data == null) {
                    BuryManager.getJPBury()
                               .e("COUNNTER_ACTIVITY_ERROR ",
                                       "CounterActivity configInfo() onSuccess() result data is null");

                    RunningContext.needVerifySSL(true);
                    RunningContext.encryptPreparepaySwitch(false);
                } else {
                    // Only the exact string "0" turns SSL verification off. A null value, "1" or
                    // any other value keeps it on.
                    if ("0".equals(data.getNetworkSwitch())) {
                        RunningContext.needVerifySSL(false);
                    } else {
                        RunningContext.needVerifySSL(true);
                    }
                    // Encryption is turned on only for the exact string "1"; every other value
                    // turns it off.
                    if ("1".equals(data.getEncrypteSwitch())) {
                        RunningContext.encryptPreparepaySwitch(true);
                    } else {
                        RunningContext.encryptPreparepaySwitch(false);
                    }
                }
                // Continues the boot only after both switches are stored, so the requests that
                // follow run with them.
                backProcess();
            }

            @Override
            public void onSMS(ConfigInfoResult data, String msg, Void extra) {
                // The SMS and failure callbacks turn SSL verification back on but leave the
                // encryption switch at its earlier value, then continue the boot as usual.
                BuryManager.getJPBury()
                           .e("COUNNTER_ACTIVITY_ERROR ",
                                   "CounterActivity configInfo() onSMS() msg is " + msg);
                RunningContext.needVerifySSL(true);
                backProcess();
            }

            @Override
            public void onFailure(int statusCode, String key, String msg, Void extra) {
                // A server error is not fatal here; the flow carries on with SSL verification on.
                BuryManager.getJPBury()
                           .e("COUNNTER_ACTIVITY_ERROR ",
                                   "CounterActivity configInfo() onFailure() errorCode is " + key + "msg is " + msg);
                RunningContext.needVerifySSL(true);
                backProcess();
            }

            @Override
            public void onFailure(String key, Throwable throwable) {
                // A transport exception is handled the same way as a server error.
                BuryManager.getJPBury()
                           .e("COUNNTER_ACTIVITY_ERROR ",
                                   "CounterActivity configInfo() onFailure() Throwable is " +
                                           Log.getStackTraceString(throwable));
                RunningContext.needVerifySSL(true);
                backProcess();
            }
        });
    }

    /**
     * 是否从设置相关入口进入
     */
    private boolean isComeFromSetting() {
        return "JDPAY_SMALL_FREE".equals(JDPay.mUnify) ||
                "JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify) ||
                "JDPAY_PAY_SETTING".equals(JDPay.mUnify) ||
                "JDPAY_DIGITAL_CERT_INSTALL".equals(JDPay.mUnify);
    }

    /**
     * Either hands the session to the small-free settings helper, or shows the splash and runs the
     * fingerprint prepare step that leads into getPay. The rooted-device check is only reached on
     * the second path.
     */
    private void backProcess() {
        mSmallFreeSetInfoUtil = new SmallFreeSetInfoUtil(this, mPayData);
        // Small-free entry: the counter turns transparent and marks the session as an
        // account-security entrance, which later makes payStatusFinish reply with result code
        // 3000. The small-free state query takes over, and neither the splash nor getPay runs.
        if (mSmallFreeSetInfoUtil.isComeSmallFree()) {
            BuryManager.getJPBury()
                       .i("COUNNTER_ACTIVITY_INFO ",
                               "CounterActivity load() mSmallFreeSetInfoUtil.isComeSmallFree()");
            setBackGroupAlpha(0);
            mPayData.getControlViewUtil()
                    .setComeAccountSecurityEntrance(true);
            mSmallFreeSetInfoUtil.selectSmallFreeIsOpen();
            return;
        }
        // The splash must be in place before getPay, because later branches pass mSplashFragment
        // on as a host or cast it.
        toSplash();
        startSplashTime = DateUtil.getCurrentTimeStr();
        QuanoTorLog.i(QuanoTorLog.TAG, "进入京东支付  显示loading");

        // Runnable that calls onFinal once on each prepare outcome, so getPay runs once whether
        // fingerprint support is ready or not.
        final Runnable checkFinger = new Runnable() {
            @Override
            public void run() {
                // The manager is stored on the activity, so QuickPaySetVerifyPresenter and later
                // fingerprint steps get this instance.
                mFidoManager = FidoManager.getInstance(CounterActivity.this);
                // Without a manager the flow skips prepare and goes on with fingerprint marked
                // unusable.
                if(mFidoManager == null){
                    onFinal(false);
                    return;
                }
                TraceBury trace = TraceBury.create("Counter_fidoPrepare");
                mFidoManager.prepare(new PrepareCallback() {
                    @Override
                    public void onPrepare() {
                        // Only a successful prepare sets prepareFingerCanUse. updatePayConfig and
                        // verifyFront later send it to the server.
                        checkFingerTiem = DateUtil.getCurrentTimeStr();
                        //可以使用指纹
                        prepareFingerCanUse = true;
                        onFinal(true);

                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failed prepares are uploaded with the message, then the flow goes on
                        // without fingerprint.
                        trace.w("fail", msg).upload();
                        onFinal(false);
                    }
                });

            }

            // Records whether fingerprint could be used in the boot monitor, then dispatches the
            // entry flow.
            private void onFinal(boolean useFido) {
                // 埋点
                mBootMonitor.afterFidoPrepare(useFido);

                BuryManager.getJPBury()
                        .i("COUNNTER_ACTIVITY_INFO ",
                                "CounterActivity Runnable onFinal() not from VerifyFront getPay()");
                getPay();
            }
        };

        // Called directly, not posted, so any part of prepare that completes synchronously leads
        // straight into getPay on this same call stack.
        checkFinger.run();

        // Tracking only: a rooted device is reported with its model name and the flow goes on.
        if (JDPayDeviceUtil.isDeviceRooted()) {
            BuryWrapper.onEvent("RootDevice",Build.MODEL);
        }
    }

    /**
     * 检查证书是否存在，并记录到运行上下文
     */
    private boolean checkCertStatus(String certInfo) {
        // An empty certInfo returns false and leaves RunningContext.CERT_EXISTS as it was.
        // Otherwise CERT_EXISTS mirrors the DesUtil check. Both callers ignore the return value
        // and rely on the static flag.
        if (StringUtils.isEmpty(certInfo)) {
            return false;
        }
        if (!DesUtil.checkCertExists(this, certInfo, true)) {
            RunningContext.CERT_EXISTS = false;
            return false;
        }
        RunningContext.CERT_EXISTS = true;
        return true;
    }

    /**
     * 按入口标记分发支付流程
     */
    private void getPay() {
        // Checks the static entry flags in a fixed order and starts only the first one that is
        // set. That flag is then cleared so a later counter does not replay it; the others stay
        // set. For example, with both isFrontPayChannel and isAccess true, only the channel list
        // runs and isAccess is still true afterwards.
        if (JDPay.isFrontPayChannel) {
            getFrontPayChannel();
            JDPay.isFrontPayChannel = false;
        } else if (JDPay.isTwoDimentionPay) {
            get2CodePay();
            JDPay.isTwoDimentionPay = false;
        } else if (JDPay.isOpenPay) {
            visitControl();
            JDPay.isOpenPay = false;
        } else if (JDPay.isAccess) {
            access();
            JDPay.isAccess = false;
        } else if (JDPay.isVerifyFront) {
            // The front-verify flag is cleared inside the risk callback, so it stays set until the
            // risk code comes back.
            RiskCodeManager.getInstance(this).getRiskCode(null, new RiskCodeCallback() {
                @Override
                protected void onFinal(int code, String riskCode) {
                    verifyFront(riskCode);
                    JDPay.isVerifyFront = false;
                }
            });
        } else if (JDPay.isQuickPaySetVerify) {
            // Receives the splash, the fingerprint manager, the prepare result and the interrupt
            // flag at the moment it is built. The interrupt flag goes in by value, so a later
            // interrupt does not reach it through this argument.
            new QuickPaySetVerifyPresenter(this, mPayData, mSplashFragment, mFidoManager, prepareFingerCanUse,
                    isFidoInterrupted).queryQuickPaySetVerify();
            JDPay.isQuickPaySetVerify = false;
        } else {
            // Default flow: prepare-pay is started indirectly. The tag makes the risk-code result
            // go to updatePayConfig.
            mBootMonitor.afterBusiness("getPay");
            TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
            BuryManager.getJPBury()
                       .i("COUNNTER_ACTIVITY_INFO ", "CounterActivity getPay() JDPAY_COUNTER_PREPAREPAY");
            getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
        }
        // Recorded as soon as the chosen flow has started, before any of its asynchronous results
        // arrive.
        dispatchTime = DateUtil.getCurrentTimeStr();
    }

    /**
     * Only the moment of success is recorded. The token itself is not kept here and a failure is
     * ignored.
     */
    private void getBiometricToken() {
        BiometricHelper.getInitToken(new TokenCallback() {
            @Override
            protected void onSuccess(String biometricToken) {
                biometricTime = DateUtil.getCurrentTimeStr();
            }

            @Override
            protected void onFailure(int bit, String cause) {
            }
        });
    }

    /**
     * Closes this counter with its current PayData status when a finish broadcast comes from
     * another task. A broadcast without the task extra yields -1, which differs from this
     * activity's task id, so it also closes the counter.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int taskId = intent.getIntExtra(FROM_TASK_ID, - 1);
            if (getTaskId() != taskId) {
                payStatusFinish(null,null);
            }
        }
    };

    // 埋点相关

    private String entranceTime = "";

    /**
     * These timing strings stay empty until their step runs. getTimeLag uploads all of them
     * together when the start-up delay is abnormal.
     */
    private String startSplashTime = "";

    private String biometricTime = "";

    private String checkFingerTiem = "";

    private String dispatchTime = "";

    private String tdsignTime = "";

    private String prepareTime = "";

    private String prepareFinishTime = "";

    /**
     * Volatile because fingerprint transports poll it through isInterrupted(). interruptFido sets
     * it to true once and nothing sets it back, so an interrupted instance never runs a
     * fingerprint transport again.
     */
    private volatile boolean isFidoInterrupted;

    /**
     * 指纹是否准备就绪
     */
    private boolean prepareFingerCanUse;

    /**
     * 指纹降级标识
     */
    private boolean fingerDowngrade = false;

    /**
     * Created with the activity and fed the boot stages in order: init in load, fingerprint
     * prepare, business dispatch and risk-code outcome.
     */
    private final BootMonitor mBootMonitor = BootMonitor.create();


    /**
     * Entry point for a one-key order placed after a front verification. A null listener keeps the
     * earlier one. After the order info is written into the pay parameters, the risk code and
     * settle token go into a fresh prepare-pay.
     */
    public void frontVerifyPay(JDPayAuraHelper.FrontOrderInfo info, String settleToken,
                               FrontVerifyPayListener listener) {
        if (listener != null) {
            mFrontPayListener = listener;
        }
        if (isFinishing()) {
            return;
        }
        // On failure the check has already closed the session through exitSdk, so the method only
        // returns here.
        if (!checkQuickPayOrderInfo(info)) {
            return;
        }
        RiskCodeManager.getInstance(this).getRiskCode(null, new RiskCodeCallback() {
            @Override
            protected void onFinal(int code, String riskCode) {
                updatePayConfig(riskCode, settleToken);
            }
        });

    }


    /**
     * 校验前置支付订单信息，合法时写入支付参数
     */
    private boolean checkQuickPayOrderInfo(JDPayAuraHelper.FrontOrderInfo info) {
        // Checks the order info and writes it into the order pay parameters. A missing info object
        // or a missing processor closes quietly; an empty appId or payParam also shows a toast
        // when toasts are enabled. Each failure ends in exitSdk(null), so the result carries empty
        // error fields.
        String errorMsg;
        if (info == null || mPayData.counterProcessor == null || mPayData.counterProcessor.getCPOrderPayParam() == null) {
            exitSdk(null);
            return false;
        }
        if (TextUtils.isEmpty(info.getAppId())) {
            errorMsg = "appId为空";
            if (isPrintToast) {
                ToastUtil.showText(errorMsg);
            }
            BuryManager.getJPBury()
                       .e("CounterActivity_checkQuickPayOrderInfo_ERROR",
                               "CounterActivity checkQuickPayOrderInfo 711 " + errorMsg);

            exitSdk(null);
            return false;
        }

        if (TextUtils.isEmpty(info.getPayParam())) {
            errorMsg = "payParam为空";
            if (isPrintToast) {
                ToastUtil.showText(errorMsg);
            }
            BuryManager.getJPBury()
                       .e("CounterActivity_checkQuickPayOrderInfo_ERROR",
                               "CounterActivity checkQuickPayOrderInfo 722 " + errorMsg);
            exitSdk(null);
            return false;
        }
        // These values replace whatever the earlier prepare-pay used, so the next updatePayConfig
        // sends the new order's payParam, appId and the current session.
        mPayData.counterProcessor.getCPOrderPayParam().payParam = info.getPayParam();
        mPayData.counterProcessor.getCPOrderPayParam().appId = info.getAppId();
        mPayData.counterProcessor.getCPOrderPayParam().setSessionKey(RunningContext.SESSION_KEY);
        mPayData.counterProcessor.getCPOrderPayParam().setMode(RunningContext.SESSION_MODE);
        return true;
    }

    /**
     * 完成相关清理、回调，关闭sdk
     */
    public void exitSdk(JDPayAuraHelper.FrontError error) {
        // Closes the session as failed. The front listener hears failure(true) first. The error
        // code and message come from the given error, or are empty strings when it is null.
        BuryManager.getJPBury()
                   .onMethodFail("PAY_VERITY_ORDER_FAILE", "-1", error == null ? "null" : error.toString());
        notifyQuickPayStatus(true);
        mPayData.mPayStatus = "JDP_PAY_FAIL";
        if (error != null) {
            mPayData.setErrorInfo(error.getCode(), error.getErrorMsg());
        } else {
            mPayData.setErrorInfo("", "");
        }
        payStatusFinish(null, null);
    }

    /**
     * Set through setDigitalCurrencyListener. payInBackground hands it the response of a
     * successful digital-currency pay, and notifyDigitalCurrencyStatus calls dismiss() on it.
     */
    private DigitalCurrencyPayListener mDigitalCurrencyPayListener;

    /**
     * Set (or cleared) each time toCheckFace or toCheckFingerprint runs. notifyPayStatusFailure
     * reports failures to it. A biometric success goes to it only when the server is not guiding
     * the flow.
     */
    private BioPayListener mBiometricPayListener;

    /** 保存本次支付的特定参数和交互物理信息 */


    /**
     * 从调起activity的Intent中拿出数据,做相应处理
     */
    private void processExtraParam() {
        // Reads the processor, external flag and theme from the launching Intent and recomputes
        // the direct-business flag. A biometric token is requested only when a session key already
        // exists.
        if (mPayData == null) {
            return;
        }
        Intent intent = this.getIntent();

        // A missing extra leaves counterProcessor null; later entry flows check for that and end
        // the session.
        mPayData.counterProcessor = (CounterProcessor) intent.getSerializableExtra("jdpay_Processer");
        mAccessFromExternalApp = intent.getBooleanExtra("JDPAY_EXTERNAL", false);
        uiTheme = intent.getStringExtra("JDPAY_UI_THEME");

        if (mPayData.counterProcessor != null && mPayData.counterProcessor.getCPOrderPayParam() != null) {
            CPOrderPayParam payParam = mPayData.counterProcessor.getCPOrderPayParam();
            String appId = payParam.appId;
            // True only when the appId contains "ktrzl", for example "xktrzl1" gives true and null
            // or "" gives false. When there is no processor or order parameter, the static keeps
            // its earlier value; toSplash reads it to choose the splash.
            RunningContext.KTR_DIRECT_BUSINESS = !TextUtils.isEmpty(appId) && appId.contains("ktrzl");
        }

        // 如果有sessionKey，查询生物识别支付的标记
        if (!TextUtils.isEmpty(RunningContext.SESSION_KEY)) {
            getBiometricToken();
        }

        // 通知京创切换模式
        notifyJDCNSwitchMode();
    }

    /**
     * 按调起类型从Intent中组装对应的支付处理器
     */
    private void processJDMallExtraParam(PayData payData, Intent intent) {
        // Builds counterProcessor from Intent extras according to the mUnify entry value. The
        // blocks are separate ifs on distinct values, so one of them applies. The session key
        // defaults to SESSIONKEY and is stored in RunningContext only when non-empty.
        CPOrderPayParam payParam;
        String sessionKey = intent.getStringExtra("SESSIONKEY");
        uiTheme = this.getIntent().getStringExtra("JDPAY_UI_THEME");

        if ("JDPAY_PAYCODE_BINDCAED".equals(JDPay.mUnify)) {
            // 收款码绑卡
            String processer = intent.getStringExtra("jdpay_Processer");
            // A bind-card entry with no processor JSON returns at once, before the session key is
            // stored.
            if (TextUtils.isEmpty(processer)) {
                return;
            }
            payData.counterProcessor = (CounterProcessor) JsonAdapter.objectSafety(processer, CPPayProcessor.class);
        }

        if ("JDPAY_COUNTER".equals(JDPay.mUnify)) {
            // 这个是支付入口
            String AppId = intent.getStringExtra("APP_ID");
            // Tracking only; the order is built the same way for every appId.
            if(!TextUtils.isEmpty(AppId)&&"jdmallappjsypay".equals(AppId)){
                //闪付直连埋点
                BuryManager.getJPBury().onEvent("QUICK_PAY_DIRECT_PAY");
            }
            payParam = new CPOrderPayParam();
            payParam.appId = AppId;
            payParam.payParam = intent.getStringExtra("PAY_PARAM");
            payParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            payData.counterProcessor = new CPPayProcessor(payParam);
            // Stored globally; payStatusFinish checks it to report a direct-pay success, and
            // onDestroy clears it.
            RunningContext.setAppID(AppId);
        }

        if("JDPAY_FRONT_SHOWPAYWAY".equals(JDPay.mUnify)){
            // 前置channel
            payParam = new CPOrderPayParam();
            payParam.appId = intent.getStringExtra("APP_ID");
            payParam.payParam = intent.getStringExtra("PAY_PARAM");
            payParam.topChannelId = intent.getStringExtra("TOP_CHANNEL_ID");
            payParam.bizParam = intent.getStringExtra("BIZ_PARAM");
            payParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            payData.counterProcessor = new CPPayProcessor(payParam);
            RunningContext.setAppID(payParam.appId);
        }

        if("JDPAY_COUNTER_CODE".equals(JDPay.mUnify)){
            QRCodeParam qrParam = new QRCodeParam();
            // The QR-code entry takes its session from ACCOUNT_PIN instead of SESSIONKEY, and the
            // final step stores that value.
            sessionKey = intent.getStringExtra("ACCOUNT_PIN");
            qrParam.sessionKey = intent.getStringExtra("ACCOUNT_PIN");
            qrParam.code = intent.getStringExtra("JDPAY_CODE");
            qrParam.source = intent.getStringExtra("JDPAY_CODE_SOURCE");
            qrParam.mode = intent.getStringExtra("ACCOUNT_MODE");
            payData.counterProcessor = new CPPayProcessor(qrParam);
        }

        if("JDPAY_SMALL_FREE".equals(JDPay.mUnify) ||
           "JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify) ||
           "JDPAY_PAY_SETTING".equals(JDPay.mUnify) ||
           "JDPAY_DIGITAL_CERT_INSTALL".equals(JDPay.mUnify)){
            //小额免密、账户安全、支付设置、数字证书安装
            CPFreeCheckParam payParam1 = new CPFreeCheckParam();
            payParam1.setBizId(intent.getStringExtra("APP_ID"));
            payParam1.setAccountParam(intent.getStringExtra("ACCOUNT_PARAM"));
            payParam1.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            // Stored globally; get2CodePay and access later pass this pin to checkCertStatus.
            RunningContext.SERVER_PIN = intent.getStringExtra("ACCOUNT_PIN");
            payData.counterProcessor = new CPPayProcessor(payParam1);
        }

        if ("JDPAY_ACCESS".equals(JDPay.mUnify)) {
            // Read again here so the access entry gets the external flag even when this method is
            // used by itself.
            mAccessFromExternalApp = intent.getBooleanExtra("JDPAY_EXTERNAL", false);
            AccessParam accessParam = new AccessParam();
            accessParam.setOrderId(intent.getStringExtra("ORDERID"));
            accessParam.setMerchant(intent.getStringExtra("MERCHANT"));
            accessParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            accessParam.setSource(intent.getStringExtra("JDPAY_CODE_SOURCE"));
            accessParam.setSignData(intent.getStringExtra("SIGNDATA"));
            accessParam.setMode(intent.getStringExtra("ACCOUNT_MODE"));
            accessParam.setExtraInfo(intent.getStringExtra("JDPAY_EXTRA_INFO"));
            payData.counterProcessor = new CPPayProcessor(accessParam);
        }

        if ("JDPAY_OPEN_PAY_VISITCONTROL".equals(JDPay.mUnify)) {
            JDPOpenPayParam jdpOpenPayParam = new JDPOpenPayParam();
            jdpOpenPayParam.merchant = intent.getStringExtra("MERCHANT");
            jdpOpenPayParam.orderId = intent.getStringExtra("ORDERID");
            jdpOpenPayParam.source = intent.getStringExtra("JDPAY_CODE_SOURCE");
            jdpOpenPayParam.extraInfo = intent.getStringExtra("JDPAY_EXTRA_INFO");
            payData.counterProcessor = new CPPayProcessor(jdpOpenPayParam);
        }

        if("JDPAY_FRONT_VERIFY_PAY".equals(JDPay.mUnify)){ //前置收银台-验证身份入口
            //前置收银台，验证身份
            if(RunningContext.isFrontVerify()){
                BuryManager.getJPBury().onEvent("QUICK_PAY_ONLY_VERIFY_ENTRANCE", true);
            }else{
                BuryManager.getJPBury().onEvent("QUICK_PAY_PAGE_VERIFY_ENTRANCE", true);
            }
            FrontVerifyParam frontVerifyParam = new FrontVerifyParam(intent);
            payData.counterProcessor = new CPPayProcessor(frontVerifyParam);
        }

        //设置页-快捷支付入口
        if("JDPAY_QUICK_PAY_SET_VERIFY".equals(JDPay.mUnify)){
            BuryManager.getJPBury().onEvent("QUICK_PAY_SET_ENTRANCE", true);
            QuickPaySetExternalParam quickPaySetExternalParam = new QuickPaySetExternalParam();
            quickPaySetExternalParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            quickPaySetExternalParam.setSource(intent.getStringExtra("JDPAY_CODE_SOURCE"));
            quickPaySetExternalParam.setMode(intent.getStringExtra("ACCOUNT_MODE"));
            quickPaySetExternalParam.setQuickPaySetInfo(intent.getStringExtra("JDPAY_QUICK_PAY_SET_INFO"));
            // The half-screen height defaults to 0 when the extra is absent.
            quickPaySetExternalParam.setScreenHeight(intent.getFloatExtra("JDPAY_HALF_SCREEN_HEIGHT",0));
            quickPaySetExternalParam.setExtraInfo(intent.getStringExtra("JDPAY_EXTRA_INFO"));
            payData.counterProcessor = new CPPayProcessor(quickPaySetExternalParam);
        }

        // Only a non-empty key replaces the global session, so an entry without one keeps the
        // current session.
        if(!TextUtils.isEmpty(sessionKey)){
            RunningContext.SESSION_KEY = sessionKey;
        }
    }

    /**
     * 前置channel接口
     */
    private void getFrontPayChannel(){
        // Asks the server for the front channel list and shows it as the first page. A missing
        // processor or order parameter closes as failed. An invalid list model is only logged, so
        // the splash stays up.
        final TraceBury trace = TraceBury.create("Counter_getFrontPayChannel");
        BuryManager.getJPBury().i("CounterActivity_getFrontPayChannel", "");
        if(mPayData == null) {
            trace.e("mPayData", mPayData).upload();
            return;
        }
        if (mPayData.counterProcessor == null || mPayData.counterProcessor.getCPOrderPayParam() == null) {
            trace.e("counterProcessor", mPayData.counterProcessor).upload();
            mPayData.setPayStatusFail();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() mPayData.counterProcessor == null || mPayData.counterProcessor.getCPOrderPayParam() == null ");
            payStatusFinish(null,null);
            return;
        }
        CPOrderPayParam param = mPayData.counterProcessor.getCPOrderPayParam();

        FrontPayChannelParam channelParam = new FrontPayChannelParam();
        channelParam.appId = param.appId;
        channelParam.selectParam = param.payParam;
        channelParam.topChannelId = param.topChannelId;
        trace.i("param", channelParam);
        NetService.getInstance().getFrontChannelList(channelParam, new NetCallback<FrontPayChannelResponse>() {
            @Override
            public boolean onStart() {
                // Offline ends the session as failed before any request; otherwise back stays
                // blocked until a result arrives.
                if (!checkNetWork()) {
                    trace.w("net", "无网").upload();
                    mPayData.setPayStatusFail();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onStart() 网络异常");
                    payStatusFinish(null, null);
                    return false;
                }
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(FrontPayChannelResponse data, String resultMsg) {
                mPayData.canBack = true;
                // Names are decrypted before the model is built, so the channel page shows
                // readable names.
                data.decryptFullName();
                ChannelModel model = new ChannelModel(data.payChannelList, "", getString(com.jd.lib.quanotor.R.string.counter_payoption_title));
                // The fragment and presenter are created only when the model passes its data
                // check.
                if (ChannelModel.checkModelData(model)) {
                    ChannelFragment fragment = ChannelFragment.newInstance();
                    new ChannelPresenterFront(fragment, mPayData, model);
                    startFirstFragment(fragment);
                } else {
                    trace.e("model", model)
                            .e("error", "调起支付列表失败")
                            .upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onSuccess() 获取支付列表失败 ");
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String exceptionMsg) {
                trace.w("method","onFailure").w("resultCode", resultCode).w("errorCode", errorCode).w("message", exceptionMsg).upload();
                // Both failure callbacks close the session with the server's code and message as
                // the error info.
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, exceptionMsg);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onFailure() errorCode is " + errorCode + " errorMsg is " + exceptionMsg + " ");
                payStatusFinish(null, null);
            }

            @Override
            public void onVerifyFailure(String errorCode, String exceptionMsg) {
                trace.w("method","onVerifyFailure").w("errorCode", errorCode).w("message", exceptionMsg).upload();
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, exceptionMsg);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + exceptionMsg + " ");
                payStatusFinish(null, null);
            }
        });
    }

    /**
     * 更新支付参数
     */
    void updatePayConfig(String tdSignedData) {
        // Prepare-pay without a settle token. The risk-code router uses this overload for the
        // default, visit-control, QR-code and access flows.
        updatePayConfig(tdSignedData, null);
    }


    /**
     * 更新支付参数
     */
    void updatePayConfig(String tdSignedData, String settleToken) {
        // Sends the prepared order parameters to prepare-pay and turns the reply into a page, a
        // repeat-pay exit or a failure. The parameter object stays on the processor, so each call
        // overwrites fields the earlier call set. A missing processor or order parameter closes
        // the session as failed.
        final TraceBury trace = TraceBury.create("Counter_updatePayConfig")
                .i("tdSignedData", tdSignedData);
        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity updatePayConfig(String tdSignedData) is run");
        // Refreshed on every request, so getTimeLag measures only the latest prepare-pay round
        // trip.
        prepareTime = DateUtil.getCurrentTimeStr();//每次请求时刷新
        if (mPayData != null && mPayData.counterProcessor != null) {
            CPOrderPayParam payParam = mPayData.counterProcessor.getCPOrderPayParam();
            if (payParam == null) {
                trace.e("payParam", null).upload();
                mPayData.setPayStatusFail();
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) payParam is null ");
                payStatusFinish(null, null);
                return;
            }
            // The order's own session key becomes the global one when it has one.
            if (!StringUtils.isEmpty(payParam.getSessionKey())) {
                RunningContext.SESSION_KEY = payParam.getSessionKey();
            }

            // An empty signature is stored as null, so a value left from an earlier attempt is not
            // sent again.
            if (!TextUtils.isEmpty(tdSignedData)) {
                payParam.tdSignedData = tdSignedData;
            } else {
                payParam.tdSignedData = null;
            }

            // Tells the server whether fingerprint prepare succeeded on this device.
            payParam.setAndroidFingerCanUse(prepareFingerCanUse);

            // An empty token leaves the earlier token in place instead of clearing it.
            if (!TextUtils.isEmpty(settleToken)) {
                payParam.setSettleToken(settleToken);
            }
            trace.i("payParam", payParam);
            NetHelper.preparePay(payParam, new BusinessCallback<CPPayConfig, ControlInfo>() {

                // Back stays blocked while the request is on screen; dismissLoading unblocks it.
                @Override
                public void showLoading() {
                    mPayData.canBack = false;
                }

                @Override
                public boolean preCall() {
                    // Offline ends the session as failed; returning false is how the callback
                    // reports that no request should go out.
                    if (!checkNetWork()) {
                        trace.e("net", "无网").upload();
                        mPayData.setPayStatusFail();
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) preCall() 网络异常 ");
                        payStatusFinish(null,null);
                        return false;
                    }
                    return true;
                }

                @Override
                public void dismissLoading() {
                    // The timing check only runs when the server is not guiding the flow, so
                    // guided sessions never upload start-up lag.
                    if (!mPayData.isGuideByServer()) {
                        getTimeLag();
                    }
                    dismissProgress();
                    mPayData.canBack = true;
                }


                @Override
                public void onSuccess(CPPayConfig data, String resultMsg, ControlInfo controlInfo) {
                    mPayData.canBack = true;
                    // A reply without channels is treated as a local failure: onFailure(String,
                    // Throwable) toasts, marks failure and exits with the code local_001.
                    if (data == null || ListUtil.isEmpty(data.getPayChannelList())) {
                        trace.e("data", data).upload();
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onSuccess() data is null || ListUtil.isEmpty(((CPPayConfig) data).payChannelList) ");
                        onFailure("系统异常~请稍后重试~", null);
                        return;
                    }
                    // The order was already paid, so the counter toasts the server message and
                    // closes as success after the notification-dependent delay.
                    if (data.isPayFinishTag()) {
                        // 该单已为重复支付
                        repeatPayDispose(resultMsg);
                        return;
                    } else {
                        String toastMsg = data.getToastMsg();
                        if (!StringUtils.isEmpty(toastMsg) && isPrintToast) {
                            ToastUtil.showText(toastMsg);
                        }
                        // These server flags are global, so the secure keyboard and OCR choices
                        // also apply to pages opened later.
                        RunningContext.SECURE_KEYBOARD_CANUSE = data.isSafeKeyboard();
                        RunningContext.NEW_CARD_OCR_CANUSE = data.isSupportOCR();
                    }

                    // Stores the configuration in mPayData and dispatches to the first page.
                    initPreParePay(data);
                }


                @Override
                public void onFailure(int resultCode, String errorCode, String errorMsg, ControlInfo controlInfo) {
                    trace.e("method", "onFailure").e("msg", errorMsg).e("errorCode", errorCode).e("ctrl", controlInfo).upload();
                    BuryWrapper.onEvent("SERVER_INTERFACE_PREPAREPAY_FAILURE");
                    // When the server sends control buttons, a dialog shows them and the counter
                    // stays open until a button acts. The main button's action gets the splash as
                    // host and an empty CPPayInfo.
                    if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
                        initDialogBury(controlInfo);
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onFailure()  ctrl="+controlInfo+" ");
                        PayNewErrorDialog dialog = new PayNewErrorDialog(CounterActivity.this);
                        // Digital-currency sessions show the dialog without its shade.
                        if(RunningContext.isDigitalCurrencyPay()) {
                            dialog.needRemoveShade(true);
                        }
                        dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onMainClick(CheckErrorInfo errorInfo) {
                                controlInfo.onButtonClick(mSplashFragment, errorInfo, mPayData, new CPPayInfo());
                            }

                            @Override
                            public void onDismiss() {}
                        });
                        // The dialog is shown on the UI thread unless the activity is finishing,
                        // then the digital-currency listener is dismissed.
                        processErrorControl(errorMsg, controlInfo, dialog);
                        notifyDigitalCurrencyStatus(null);
                    } else {
                        // Without control buttons the failure is final. The server errorCode goes
                        // to exit, and a non-empty code makes the result JDP_PAY_FAIL.
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");
                        if (isPrintToast) {
                            ToastUtil.showText(errorMsg);
                        }
                        mPayData.mPayStatus = "JDP_PAY_FAIL";
                        exit(mPayData.mPayStatus, errorCode, errorMsg);
                    }
                }


                @Override
                public void onFailure(String errorMsg, Throwable tr) {
                    trace.e("method", "onFailure").e("msg", errorMsg).upload();
                    BuryWrapper.onEvent("SERVER_INTERFACE_PREPAREPAY_FAILURE");
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onFailure(String msg, Throwable tr) errorMsg is " + errorMsg + " ");
                    if (isPrintToast) {
                        ToastUtil.showText(errorMsg);
                    }
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    // Transport failures close with the code local_001, so payStatusFinish always
                    // reports them as failed.
                    exit(mPayData.mPayStatus, "local_001", errorMsg);
                }

                @Override
                public void onSMS(CPPayConfig data, String smsExp, ControlInfo controlInfo) {
                }

            });

        } else {
            // Reached when PayData or its processor is missing; the status is set to failure only
            // if PayData exists.
            trace.e("mPayData", mPayData).upload();
            if (mPayData != null)
                mPayData.setPayStatusFail();

            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) mPayData is null || mPayData.counterProcessor is null ");
            payStatusFinish(null, null);
        }
    }




    /**
     * Returns a fresh PayData; onCreate reads mUIData and casts it to PayData.
     */
    @Override
    protected UIData initUIData() {
        return new PayData();
    }

    /**
     * Picks the splash by session type in a fixed order: direct business, digital currency,
     * one-key, external app, default. One-key and external splashes go into the withhold
     * container. A one-key session opened from an external app therefore gets
     * OneKeySplashFragment.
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
     * A null listener is logged and the earlier listener stays in place.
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
        // Chooses the first page for a prepared configuration; the first match returns. The order
        // is: sign-and-withhold, cross-border real name, channel list, no default channel, foreign
        // new card, confirmation, combination, quick query, new card, recommended verification,
        // and finally a silent background pay.
        TraceBury buryInfoWithStep = TraceBury.create("Counter_pageDispatch")
                .i("payConfig", payConfig)
                .i("jumpCheckRealName", isJumpToCheckRealName);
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
            // PAY_SIGN orders get the withhold page in the withhold container. This return comes
            // before the splash removal below, so the withhold flow keeps its splash. The static
            // flag makes toSMS push pages instead of replacing the root.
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
            // External non-digital launches put the splash in the withhold container, so it is
            // removed here before a normal pay page appears.
            removeWithHoldFragment(mSplashFragment);// 去掉启动页遮罩
        }

        // Any order other than PAY_SIGN resets the flag, including after an earlier withhold
        // session.
        Constants.FROM_PAYWITHHOLD_FRAGMENT = false;//普通支付
        // Real-name checking is skipped when the caller says it has already been done.
        // initPreParePay always passes false, so a first dispatch shows it whenever the server
        // asks for it.
        if (!isJumpToCheckRealName && payConfig.isCrossBorderNeedRealName()) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "CrossBorderFragment start");
            CrossBorderFragment crossBorderFragment = CrossBorderFragment.newInstance();
            CrossBorderModel crossBorderModel = new CrossBorderModel(mPayData, payConfig);
            new CrossBorderPresenter(crossBorderFragment, crossBorderModel);
            startFirstFragment(crossBorderFragment);
            return;

        }
        // When the server asks for the channel list, the disabled-channel presenter shows it with
        // the help image and the disabled tip. An invalid model only logs and returns.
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
        // Without a default channel the user has to pick one on the payment info page.
        if (payConfig.isDefaultPayChannelEmpty()) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "payConfig.isDefaultPayChannelEmpty() is true " + "PayInfoFragment start");
            mPayInfoFragment = PayInfoFragment.newInstance();
            PayInfoModel model = PayInfoModel.getModel(payConfig, mPayData.getOrderPayParam());
            new PayInfoPresenter(mPayInfoFragment, mPayData, model);
            startFirstFragment(mPayInfoFragment);
            return;
        }
        // The configuration says a default exists but none can be read, so the session closes as
        // failed.
        CPPayChannel payChannel = payConfig.getDefaultChannel();
        if (payChannel == null) {
            buryInfoWithStep
                    .e("payChannel", null)
                    .upload();

            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) payChannel is null ");
            mPayData.mPayStatus = "JDP_PAY_FAIL";
            payStatusFinish(null, null);
            return;
        }

        // 添加外卡时打开扩展链接
        if ("JDP_ADD_FOREIGN_NEWCARD".equals(payChannel.id) && !TextUtils.isEmpty(payChannel.getExpandUrl())) {
            // Adding a foreign card goes to its expand page with finishSDK set, so leaving that
            // page can end the counter.
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "JDP_ADD_FOREIGN_NEWCARD start");
            openUrl(payChannel.getExpandUrl(), true, true);
            return;
        }

        // Channels that need confirmation show the payment info page instead of paying at once.
        if (payChannel.needConfirm) {
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "payChannel.needConfirm is true " + "PayInfoFragment start");
            mPayInfoFragment = PayInfoFragment.newInstance();
            PayInfoModel model = PayInfoModel.getModel(payConfig, mPayData.getOrderPayParam());
            new PayInfoPresenter(mPayInfoFragment, mPayData, model);
            startFirstFragment(mPayInfoFragment);
            return;
        }

        // Combination channels load their split first; getPayCombineBy then opens the combination
        // page.
        if (!StringUtils.isEmpty(payChannel.bizMethod) && payChannel.needCombin && payChannel.bizMethod.contains("/getCombinInfo")) {
            getPayCombineBy(payChannel.id);
            return;
        } else {
            // Quick query path. This payInfo comes from mPayData's stored config, which
            // initPreParePay saved just before dispatch. If the presenter's check fails, nothing
            // is shown and the splash stays.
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
                    // For a new card, quick binding is queried first when the server supports it
                    // and the presenter's check passes. Otherwise the card input page is shown; an
                    // invalid model only logs.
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
            // Small-free pay runs without loading UI (showLoading false), with or without a risk
            // signature as the channel demands.
            if (payChannel.isSmallFree()) {//是否小额免密
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch(CPPayConfig payConfig, boolean jumpCheckRealName) " + "smallfree pay ");
                mPayData.getControlViewUtil().setPayType(PayCheckType.JDP_PAY_TYPE_FREE_PASSWORD);
                TDSIGN_RISK_TAG = "JDPAY_COUNTER_PAY";
                if (payChannel.needTdSigned) {

                    RiskCodeManager.getInstance(this).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
                        @Override
                        protected void onFinal(int code, String tdData) {
                            mBootMonitor.afterRiskCode(code == 0);
                            payInBackground(tdData, false);
                        }
                    });

                } else {
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() " + "small free payChannel.needTdSigned is false ");
                    payInBackground("", false);
                }
                // The page event is recorded right after the pay starts, before its result is
                // known.
                BuryManager.getJPBury().onPage("PAY_NOPOSSWORD_PAGE_OPEN", SmallFreePreSuccessFragment.class);
                return;
            }
            CPPayInfo payInfo = payChannel.getDefaultPayInfo();
            //将PayData中存放的businessType赋值给payParam.businessType
            if (mPayData != null && !StringUtils.isEmpty(mPayData.getBusinessType())) {
                // The business type is copied into the pay parameters before any check page reads
                // them.
                payInfo.setBusinessTypeToPayParam(mPayData.getBusinessType());
            }

            // The first matching requirement wins: password or bank card info, then face, then
            // fingerprint without loading, then card and phone checking. A recommended way that
            // matches none of these falls through to the silent pay below.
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
        // Silent pay with loading shown. The signature is requested first only when the channel
        // requires it.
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
        // Checks the card number and phone, or skips the check entirely. When the active info
        // needs neither value, SilentTiedCardPay binds and pays at once with no input page. A null
        // payInfo only logs.
        if (payInfo == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toCheckCardAndPhone() payInfo == null");
            return;
        }
        // 卡号和手机号都无需校验时，直接无验密调取
        if (payInfo.getPayChannel() != null && payInfo.getPayChannel().bankCardInfo != null && payInfo.getPayChannel().bankCardInfo.getActiveInfo() != null) {
            CPActiveInfo activeInfo = payInfo.getPayChannel().bankCardInfo.getActiveInfo();
            // This shortcut is only taken when both values are known not to need checking. Missing
            // active info falls through to the input page.
            if (!activeInfo.isNeedCheckCardNo() && !activeInfo.isNeedCheckPhoneNo()) {
                new SilentTiedCardPay(CounterActivity.this, fragment, mPayData, payInfo, isObeyUseibd).toSilentTiedCardPay();
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity toCheckCardAndPhone() " + "无需验证");
                return;
            }
        }

        PayCheckCardAndPhoneModel model = new PayCheckCardAndPhoneModel();
        PayCheckCardAndPhoneFragment payCheckCardAndPhoneFragment = new PayCheckCardAndPhoneFragment();

        if (model.init(mPayData, payInfo)) {
            new PayCheckCardAndPhonePresenter(payCheckCardAndPhoneFragment, mPayData, model);
            // With no fragment on screen yet the page becomes the first one; otherwise it is
            // pushed as a second-level page.
            if (isFragmentEntryCountZero()) {
                startFirstFragment(payCheckCardAndPhoneFragment);
            } else {
                startFragment(payCheckCardAndPhoneFragment);
            }
        } else {
            // A failed model init only logs, so the current page stays.
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toCheckCardAndPhone() data is null");
        }
    }

    /**
     * A null listener clears any earlier one, so this face attempt reports to nobody. The invoke
     * flag is stored later, once the face check succeeds.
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
     * Same as the three-argument form with the loading indicator shown during transport.
     */
    public void toCheckFingerprint(final BioPayListener lis, boolean payInfoInvoke) {
        toCheckFingerprint(lis, payInfoInvoke, true);
    }

    /**
     * Starts a fingerprint pay. Without a fingerprint manager it drops to the password page with
     * no signed data, before isPayInfoInvoke is stored. With one, the flag is stored and the
     * transport runs on the UI thread.
     */
    public void toCheckFingerprint(final BioPayListener lis, boolean payInfoInvoke, boolean showLoading) {
        if (lis != null) {
            mBiometricPayListener = lis;
        } else {
            mBiometricPayListener = null;
        }
        mFidoManager = FidoManager.getInstance(this);
        if (mFidoManager == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toCheckFingerprint(FingerPayListener listener, boolean payInfoInvoke) mFidoManager == null ");
            downgradeToPassword("");// 降验密
            return;
        }
        this.isPayInfoInvoke = payInfoInvoke;
        transportFingerprint(mFidoManager, showLoading);
    }

    /** 支付耗时异常埋点 begin */

    private void getTimeLag() {
        // Uploads the full timing set only when the whole start-up took at least 2000 while the
        // prepare request took under 500, in the units DateUtil.getTimeLag returns. That pattern
        // means the delay lay before the request. For example 2600 and 300 upload, while 2600 and
        // 800 do not.
        try {
            // Setting this also marks prepare-pay as finished for the back-press event in
            // onBackPressed.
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
        // Shows the server message, marks the order as paid and closes through delayCloseSdk. The
        // empty error code keeps the status at JDP_PAY_SUCCESS.
        String toastMsg = String.valueOf(repeatMsg);
        if (!TextUtils.isEmpty(toastMsg)) ToastUtil.showText(toastMsg);
        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity repeatPayDispose(Serializable repeatMsg) 重复支付 并退出");
        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
        delayCloseSdk("");
    }
    /****************验密相关end******************/

    // 支付数据


    // 天盾风控加签



    // fido验证是否中断

    private void transportFingerprint(final FidoManager fidoManager, final boolean showLoading) {
        // Runs the fingerprint transport on the UI thread. Success and server-side results store
        // the signed data and go on to payVerify. Failure, downgrade and a missing pin drop to the
        // password page and tell the biometric listener. Cancel asks the user through the abandon
        // dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PinManager.Pin pin = PinManager.getPin();
                if (pin == null) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint() run() pin == null");
                    downgradeToPassword("");
                    notifyPayStatusFailure();
                    return;
                }
                fidoManager.transport(pin, new TransportCallback() {
                    @Override
                    public boolean isInterrupted() {
                        // Lets the transport stop once interruptFido has run, for example after
                        // finish().
                        return isFidoInterrupted;
                    }

                    @Override
                    public void onSuccess(String fidoTdSignedData) {
                        mFidoTdSignedData = fidoTdSignedData;
                        payVerify();
                    }

                    @Override
                    public void onFailure(String msg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onFailure() downgradeToPassword msg " + msg);
                        downgradeToPassword("");
                        notifyPayStatusFailure();
                    }

                    @Override
                    public void onDowngrade(String fidoTdSignedData) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onDowngrade() downgradeToPassword");
                        // Unlike onFailure, a downgrade hands its signed data on, so the password
                        // page is marked as a fingerprint downgrade.
                        downgradeToPassword(fidoTdSignedData);
                        notifyPayStatusFailure();

                    }

                    @Override
                    public void onShowError(String msg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onShowError() errorMsg is " + msg + " ");
                        // Errors are only toasted; the transport stays active and may still report
                        // another outcome.
                        ToastUtil.showText(CounterActivity.this, msg);
                    }

                    @Override
                    public void onCancel() {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity transportFingerprint(final FidoManager fidoManager) onCancel()");
                        abandonPayDialog();
                        notifyPayStatusFailure();
                    }

                    @Override
                    public void onServer(String fidoTdSignedData) {
                        mFidoTdSignedData = fidoTdSignedData;
                        payVerify();
                    }

                    @Override
                    public void onShowLoading() {
                        // Loading is shown only when the caller asked for it; pageDispatch passes
                        // false.
                        if (showLoading) {
                            showNetProgress("");
                        }
                    }

                    @Override
                    public void onDismissLoading() {
                        if (showLoading) {
                            dismissProgress();
                        }
                    }
                });
            }
        });
    }

    // 静默支付
    private void payInBackground(String mTdSignedData, final boolean showLoading) {
        // Silent pay without face data; used for small-free and direct background pays.
        payInBackground(mTdSignedData, null,  null, showLoading);
    }

    /**
     * Face or fingerprint pay with the loading indicator shown; the two extra values become the
     * face business id and face token.
     */
    private void payInBackground(String mTdSignedData, final String transactionID, String signedData) {
         payInBackground(mTdSignedData, transactionID, signedData, true);
    }

    /**
     * Fingerprint follow-up with no face data.
     */
    private void payVerify() {
        this.payVerify(null, null);
    }

    /**
     * Starts the pay after a biometric check. Channels that need a signature get a risk code first
     * and the router calls payInBackground with the same two values. Missing config or channel
     * only logs, so the current page stays.
     */
    private void payVerify(String transactionID, String signedData) {
        if (mPayData.getPayConfig() == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payVerify() mPayData.getPayConfig() == null");
            return;
        }
        CPPayChannel payChannel = mPayData.getPayConfig().getDefaultChannel();
        if (payChannel == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payVerify() payChannel == null");
            return;
        }

        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PAY";
        if (payChannel.needTdSigned) {
            // 需要天盾加签时带着支付方式TDSDK_TYPE_NOTHING_PAYWAY校验参数
            getJDTDSecurityStringByType("TDSDK_TYPE_NOTHING_PAYWAY", transactionID, signedData);
            return;
        }
        payInBackground("", transactionID, signedData);
    }

    // 前端验密链路的放弃弹窗
    public boolean abandonFrontVerifyDialog(final String paymentType, final String requireUUID, final FrontVerifyStatusData data) {
        // Always returns true right away; the dialog itself is shown later on the UI thread. It
        // cannot be cancelled, so the user must choose the password page or quit. Quitting reports
        // JDP_PAY_CANCEL for one-key verification and JDP_VERIFY_CANCEL otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity abandonPayDialog() run() isFinishing()");
                    return;
                }

                final CPDialog cancelDialog = new CPDialog(CounterActivity.this);
                cancelDialog.setMsg(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_title));
                cancelDialog.setCancelable(false);
                cancelDialog.setOkButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_sure_password), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        downgradeToFrontVerifyPassword(paymentType, requireUUID, data);
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_INPUTPWD");
                    }
                });
                cancelDialog.setCancelButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        if (RunningContext.isVerifyOneKeyPay()) {
                            mPayData.mPayStatus = "JDP_PAY_CANCEL";
                            payStatusFinish(null, null);
                        } else {
                            mPayData.mPayStatus = "JDP_VERIFY_CANCEL";
                            payStatusFinish(null, null);
                        }
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_EXIT");
                    }
                });
                String message = "CounterActivity abandonFrontVerifyDialog() dialog show 退出 or 输入支付密码";
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", message);
                cancelDialog.show();
            }
        });
        return true;
    }

    /**
     * Same dialog for the in-counter fingerprint flow. The password choice runs
     * downgradeToPassword with no signed data, and quitting closes with JDP_PAY_CANCEL.
     */
    public boolean abandonPayDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity abandonPayDialog() run() isFinishing()");
                    return;
                }

                final CPDialog cancelDialog = new CPDialog(CounterActivity.this);
                cancelDialog.setMsg(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_title));
                cancelDialog.setCancelable(false);
                cancelDialog.setOkButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_sure_password), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        downgradeToPassword("");
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_INPUTPWD");
                    }
                });
                cancelDialog.setCancelButton(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        mPayData.mPayStatus = "JDP_PAY_CANCEL";
                        payStatusFinish(null, null);
                        BuryManager.getJPBury().onClick("PAY_FINGERPRINT_PAGE_EXIT");
                    }
                });
                String message = "CounterActivity abandonPayDialog() dialog show 退出 or 输入支付密码";
                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", message);
                cancelDialog.show();
            }
        });
        return true;
    }

    // 指纹降级预支付
    private void downgradeToPassword(String mTdSignedData) {
        // The downgrade flag in VerifyManager is set before the checks, so it stays set even when
        // no page can open. Signed data is attached and fingerDowngrade is marked only when the
        // data is non-empty.
        VerifyManager.getInstance().setDowngradeToPassword(true);
        if (mPayData.getPayConfig() == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity downgradeToPassword() mPayData.getPayConfig() == null");
            return;
        }
        CPPayChannel payChannel = mPayData.getPayConfig().getDefaultChannel();
        if (payChannel == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity downgradeToPassword() payChannel == null");
            return;
        }
        CPPayInfo payInfo = payChannel.getDefaultPayInfo();
        if (payInfo != null && !TextUtils.isEmpty(mTdSignedData)) {
            payInfo.setFidoSignedData(mTdSignedData);
            fingerDowngrade = true;
        }
        toPayCheck(payInfo, false);
    }

    /**
     * Used when a face or fingerprint attempt ends without a result: opens the password page, then
     * tells the biometric listener.
     */
    private void fingerTransDowngradeToPassword() {
        downgradeToPassword("");
        notifyPayStatusFailure(); //通知业务方指纹支付失败
    }

    /**
     * The listener is not cleared, so each failure path that runs tells it again.
     */
    private void notifyPayStatusFailure() {
        if (mBiometricPayListener != null) {
            String message = "CounterActivity notifyPayStatusFailure() 指纹或人脸支付失败";
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", message);
            mBiometricPayListener.failure(); //通知业务方指纹支付失败
        }
    }

    // 通知业务方前端验证结果
    public void notifyQuickPayStatus(boolean isUserCancel) {
        // The argument goes straight to the listener's failure(boolean). exitSdk and closing
        // failures pass true; next-step redirects in payInBackground pass false.
        if (mFrontPayListener != null) {
            mFrontPayListener.failure(isUserCancel); //通知业务方前端验证失败
        }
    }

    /**
     * The verify result is tracked only when non-empty; a null result just dismisses.
     */
    private void notifyDigitalCurrencyStatus(String verifyResult) {
        if (null != mDigitalCurrencyPayListener) {

            if (!TextUtils.isEmpty(verifyResult)) {
                BuryManager.getJPBury().onEvent("DIGITAL_CURRENCY_VERIFY", verifyResult);
            }
            mDigitalCurrencyPayListener.dismiss();
        } else {
            String message = "CounterActivitynotifyDigitalCurrencyStatus() mDigitalCurrencyPayListener is null ";
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", message);
        }
    }

    // 开启FaceSDK
    private void openFaceIdentity(final boolean payInfoInvoke, final String businessID, String oneTimeToken) {
        // Runs the face check. Success pays with the business id and face token and then stores
        // the invoke flag. Missing permission, cancel and failure all drop to the password page
        // and tell the biometric listener. An exception only toasts and does not fall back.
        final MethodMonitor monitor = MethodMonitor.obtain("FACE_ID_VERIFY");
        BuryManager.getJPBury().onEvent("PAY_FACE_PAGE_START");
        FaceManager.getInstance().identity(this, businessID, oneTimeToken, new FaceManager.FaceCallback() {
            @Override
            public void onSuccess(String token) {
                BuryManager.getJPBury().onEvent("FACE_PAY_SUCCESS", true);
                payVerify(businessID, token);
                // Assigned only after payVerify has been called with the face data.
                isPayInfoInvoke = payInfoInvoke;
                BuryManager.getJPBury().onMethodSuccess("PAY_FACE_PAGE_SUCC");
                monitor.onSuccess();
            }

            @Override
            public void onNoPermission() {
                fingerTransDowngradeToPassword();
            }

            @Override
            public void onCancel() {
                fingerTransDowngradeToPassword();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String faceReason, final String faceErrorCode) {
                BuryManager.getJPBury().onEvent("FACE_PAY_FAILURE",true);

                // String.valueOf of an int is never empty, so this code is always tracked.
                String code = String.valueOf(errorCode);
                if (!TextUtils.isEmpty(code)) {
                    BuryWrapper.onEvent("FACE_PAY_FAILURE", code);
                }
                fingerTransDowngradeToPassword();
                BuryManager.getJPBury().onMethodFail("PAY_FACE_PAGE_FAILE", code, errorMsg);
                monitor.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showText(getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_open_face_pay_failure));
                BuryWrapper.onEvent("FACE_PAY_EXCEPTION", e.toString());
                monitor.onError(e);
            }
        });
    }





    /**
     * Sends the default channel's pay info to the processor and routes the response. Missing
     * PayData, config or default channel only logs. The pay info object belongs to the channel, so
     * the signature and pay way set here stay on it for any retry.
     */
    private void payInBackground(String tdSignedData, String faceBusinessId, String faceToken,final boolean showLoading) {
        TraceBury trace = TraceBury.create("Counter_payInBackground").i("tdSignedData", tdSignedData);
        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) is run ");
        if (mPayData == null) {
            trace.e("mPayData", null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) mPayData is null ");
            return;
        }
        if (mPayData.getPayConfig() == null) {
            trace.e("payConfig", null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) mPayData.getPayConfig() is null ");
            return;
        }
        if (mPayData.getPayConfig().getDefaultChannel() == null) {
            trace.e("defaultChannel", null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) mPayData.getPayConfig().getDefaultChannel() is null ");
            return;
        }

        final CPPayChannel defaultChannel = mPayData.getPayConfig().getDefaultChannel();
        final CPPayInfo payInfo = defaultChannel.getDefaultPayInfo();
        if (!TextUtils.isEmpty(tdSignedData)) {
            // An empty signature is stored as null so an older value is not sent again.
            payInfo.tdSignedData = tdSignedData;
        } else {
            payInfo.tdSignedData = null;
        }
        if (defaultChannel.isSmallFree()) {
            // The channel's requirements set the pay way in the same order pageDispatch checks
            // them. Face pays carry the id and token from the face check, and fingerprint pays
            // carry the last transport signature. Any other channel clears the pay way.
            payInfo.payWayType = "freepassword";
        } else if (defaultChannel.isNeedCheckFace()) {
            payInfo.payWayType = "jdFacePay";
            payInfo.setFaceBusinessId(faceBusinessId);
            payInfo.setFaceToken(faceToken);
            // The face request id is cleared so an earlier attempt's id is not reused.
            payInfo.setFaceRequestId(null);
        } else if (defaultChannel.isNeedCheckFingerprint()) {
            payInfo.payWayType = "fingerprint";
            payInfo.setFidoSignedData(mFidoTdSignedData);
        }else {
            payInfo.payWayType = null;
        }

        if (mPayData != null && !StringUtils.isEmpty(mPayData.getBusinessType())) {
            payInfo.setBusinessTypeToPayParam(mPayData.getBusinessType());
        }

        if (mPayData != null) {
            // Coupon info is set for every pay; the business type may be null.
            payInfo.setCouponPayInfoForBusinessType(defaultChannel, mPayData.getBusinessType());
        }

        trace.i("payInfo", payInfo);
        mPayData.counterProcessor.pay(this, payInfo, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                mPayData.canBack = false;
                if(showLoading){
                    // Progress is shown only when the caller asked for it and the session is
                    // neither one-key nor digital currency, whose splash pages show their own
                    // state.
                    if(!RunningContext.isOneKeyPay() && !RunningContext.isDigitalCurrencyPay()) {
                        showNetProgress("");
                    }
                }
                return true;
            }

            @Override
            public void onFinish() {
                // Each pay round starts from the default mode again, so a later failure closes the
                // session unless a biometric entry sets the flag anew.
                isPayInfoInvoke = false;
                mPayData.canBack = true;
                if (showLoading) {
                    if(!RunningContext.isOneKeyPay() && !RunningContext.isDigitalCurrencyPay()) {
                        dismissProgress();
                    }
                }
            }

            @Override
            public void onSuccess(Object data, Serializable smsContent) {
                if (data == null) {
                    trace.e("data", data).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onSuccess() data is null");
                    return;
                }
                try {
                    /**服务器下发引导信息，记录回包数据**/
                    if(mPayData.isGuideByServer()){
                        // In server-guided flows a response whose next step is an SMS check is
                        // kept for the pages that follow.
                        if(ResultData.smsVerify(((CPPayResponse)data).getNextStep())){
                            mPayData.mPayResponse = (CPPayResponse) data;
                        }
                    }

                    // These next steps mean the server wants one more check: upstream SMS,
                    // downstream SMS or voice, face detection, or the password. Each branch opens
                    // that page, rooted when the session is one-key. It then tells the biometric,
                    // front and digital-currency listeners that this round did not complete.
                    if ("ConfirmUpSMS".equals(((CPPayResponse) data).getNextStep())) {
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is UNION_CONTROL_CONFIRMUPSMS ");
                        mPayData.getControlViewUtil().setUseFullView(false);
                        PayUPSMSFragment smsFragment = PayUPSMSFragment.getInstance();
                        SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, (CPPayResponse) data);
                        PayUPSMSPresenter payUPSMSPresenter = new PayUPSMSPresenter(smsFragment, mPayData, smsModel);
                        toSMS(smsFragment,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }else if ("InputRiskDownSMS".equals(((CPPayResponse) data).getNextStep())|| "InputRiskDownVoice".equals(((CPPayResponse) data).getNextStep())) {
                        mPayData.getControlViewUtil().setUseFullView(false);
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is UNION_CONTROL_CONFIRMUPSMS || UNION_CONTROL_RISKDOWNVOICE");
                        PaySMSFragment smsFragment = PaySMSFragment.getInstance();
                        SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, (CPPayResponse) data);
                        smsModel.setUseFullView(false);
                        PaySMSPresenter paySMSPresenter = new PaySMSPresenter(smsFragment, mPayData, smsModel);
                        toSMS(smsFragment,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }else if ("FaceDetect".equals(((CPPayResponse) data).getNextStep())) {
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is UNION_CONTROL_FACEDETECT");
                        mPayData.mPayResponse = (CPPayResponse) data;
                        final GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                        GuideVerifyFacePayPresenter guideVerifyFacePayPresenter = new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, payInfo, mPayData);
                        mPayData.getControlViewUtil().setComePayGuide(false);
                        toVerifyFace(guideOpenFacePayFragment,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }else if ("JDP_CHECKPWD".equals(((CPPayResponse) data).getNextStep())) {
                        mPayData.mPayResponse = (CPPayResponse) data;
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSuccess() nextStep is JDP_CHECKPWD");
                        initBury(mPayData);
                        toPayCheck(payInfo,RunningContext.isOneKeyPay());
                        notifyPayStatusFailure();
                        notifyQuickPayStatus(false);
                        notifyDigitalCurrencyStatus(((CPPayResponse) data).getNextStep());
                        return;
                    }
                    // Digital-currency sessions hand the response to their listener and stop here.
                    // Without a listener the routing below goes on.
                    if (RunningContext.isDigitalCurrencyPay()) {
                        if(mDigitalCurrencyPayListener != null){
                            mDigitalCurrencyPayListener.finish((CPPayResponse) data);
                            return;
                        }else {
                            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivitypayInBackground() onSuccess() mDigitalCurrencyPayListener is null ");
                        }

                    }
                    // Free-password or no-verify pays go to the front listener first. A one-key
                    // splash plays its success animation before finishPay. When neither applies,
                    // the routing below goes on.
                    if ("freepassword".equals(payInfo.payWayType)
                            || (payInfo.getPayChannel() != null && payInfo.getPayChannel().isVerifyTypeNo())) {
                        if (mFrontPayListener != null) {
                            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground() onSuccess() " + "前置验证支付成功");
                            mFrontPayListener.finish((CPPayResponse) data);
                            return;
                        } else if (mSplashFragment instanceof OneKeySplashFragment) {
                            final CPPayResponse response = (CPPayResponse) data;
                            String payDes = "";
                            DisplayData displayData = response.getDisplayData();
                            if (displayData != null) {
                                payDes = displayData.getPayChannelDes();
                            }
                            ((OneKeySplashFragment) mSplashFragment).showSuccess(payDes, new ShowCallback() {
                                @Override
                                public void onShow() {
                                    finishPay(response);
                                }
                            });
                            return;
                        }
                    }

                    // Free-password pays that reach this point end on the small-free success page.
                    if ("freepassword".equals(payInfo.payWayType)) {

                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground(String tdSignedData) onSuccess() SmallFreePreSuccessFragment start");
                        startFirstFragment(SmallFreePreSuccessFragment.getInstance((CPPayResponse) data));
                        return;

                    } else if (RunningContext.isOneKeyPay() && "fingerprint".equals(payInfo.payWayType)) {
                        // One-key fingerprint pays finish like the free-password case above.
                        if (mFrontPayListener != null) {
                            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground() onSuccess() " + "前置验证支付成功");
                            mFrontPayListener.finish((CPPayResponse) data);
                            return;
                        } else if (mSplashFragment instanceof OneKeySplashFragment) {
                            String payDes = "";
                            final CPPayResponse response = (CPPayResponse) data;
                            DisplayData displayData = response.getDisplayData();
                            if (displayData != null) {
                                payDes = displayData.getPayChannelDes();
                            }
                            ((OneKeySplashFragment) mSplashFragment).showSuccess(payDes, new ShowCallback() {
                                @Override
                                public void onShow() {
                                    finishPay(response);
                                }
                            });
                            return;
                        }
                    }

                    // Biometric pays started from a caller's page go back to that caller, except
                    // when the server guides the flow.
                    if (("fingerprint".equals(payInfo.payWayType) ||
                            "jdFacePay".equals(payInfo.payWayType)) && mBiometricPayListener != null&& !mPayData.isGuideByServer()) {
                        mBiometricPayListener.finish((CPPayResponse) data);
                        return;
                    }

                    // No-verify channels end on the short success tip page.
                    if (payInfo.isPayChannelNonEmpty() && payInfo.getPayChannel().isVerifyTypeNo()) {
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payInBackground(String tdSignedData) onSuccess() PaySuccessTipFragment start");
                        startFirstFragment(PaySuccessTipFragment.getInstance((CPPayResponse) data));
                        return;
                    }

                    // A server toast ends the flow at once, skipping server guidance.
                    String toastMsg = ((CPPayResponse) data).getToastMsg();
                    if(!StringUtils.isEmpty(toastMsg)){
                        ToastUtil.showText(toastMsg);
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payInBackground(String tdSignedData) onSuccess() toastMessage is " + toastMsg + " ");
                        finishPay((CPPayResponse) data);
                        return;
                    }
                    // Server-guided flows store the response and the SMS text, then let the guide
                    // helper choose the next page. The splash is the host and no back stack entry
                    // is added.
                    if (mPayData.isGuideByServer()) {
                        QuanoTorLog.e(QuanoTorLog.TAG,"isGuideByServer");
                        mPayData.mPayResponse = (CPPayResponse) data;
                        if(smsContent != null) {
                            mPayData.smsMessage = smsContent.toString();
                        }
                        if("fingerprint".equals(payInfo.payWayType)) {
                                // A fingerprint pay that still needs SMS is reported to the
                                // biometric listener as failed, because the fingerprint alone did
                                // not finish it.
                                switch (mPayData.mPayResponse.getNextStep()) {
                                    case "InputSMS":
                                    case "InputBigSMS":
                                        if (mBiometricPayListener != null) {
                                            mBiometricPayListener.failure();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            ServerGuideInfo info = new ServerGuideInfo();
                            info.setContext(CounterActivity.this);
                            info.setPayData(mPayData);
                            info.setErrorMessage("");
                            info.setNextStep(mPayData.getPayResponse().getNextStep());
                            info.setData((CPPayResponse) data);
                            info.setFinger("fingerprint".equals(payInfo.payWayType));
                            info.setAddBackStack(false);
                            info.setFragment(mSplashFragment);
                            GuideByServerUtil.toGuideFragment(info, payInfo);
                    }else{
                            // Normal flows go straight to the success handling.
                            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity payInBackground(String tdSignedData) onSuccess() isGuideByServer is false ");
                        finishPay((CPPayResponse) data);

                        }
                } catch (Throwable t) {
                    // Any error while routing, such as a response of another type, is logged only;
                    // no page changes and the session stays open.
                    trace.e("exception", t).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onSuccess() exception is " + t.getStackTrace() + " ");
                    BuryWrapper.onEvent("PAY_SUCCESS_DATA_GET_EXCEPTION", "Counter " + t.toString());
                }
            }

            @Override
            public void onSMS(Object data, Serializable smsContent) {
                // Responses of another type are dropped here.
                if (!(data instanceof CPPayResponse)) {
                    trace.e("data", data).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onSMS() !(data instanceof CPPayResponse) ");
                    return;
                }
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity payInBackground(String tdSignedData) onSMS() PaySMSFragment start ");
                    CPPayResponse response = (CPPayResponse) data;
                    //缓存短信信息
                    mPayData.smsMessage = "";
                    if (smsContent != null) {
                        mPayData.smsMessage = smsContent.toString();
                    }
                    mPayData.getControlViewUtil().setUseFullView(false);
                    PaySMSFragment smsFragment = PaySMSFragment.getInstance();
                    SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, response);
                    smsModel.setUseFullView(false);
                    PaySMSPresenter paySMSPresenter = new PaySMSPresenter(smsFragment, mPayData, smsModel);
                    toSMS(smsFragment,RunningContext.isOneKeyPay());

                    notifyPayStatusFailure();
                    notifyQuickPayStatus(false);
                    QuanoTorLog.e(QuanoTorLog.TAG,"toSMS(smsFragment, false)");

            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                trace.e("method", "onFailure").e("resultCode", resultCode).e("message", message).e("errorCode", errorCode).upload();
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity payInBackground(String tdSignedData) onFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                // Pays started from a caller's biometric page keep the counter open and let the
                // caller react. Other failures close with the server errorCode, after the
                // notification-dependent delay.
                if(isPayInfoInvoke){
                    ToastUtil.showText(message);
                    notifyPayStatusFailure();
                } else {
                    if (isPrintToast) {
                        ToastUtil.showText(message);
                    }
                    notifyQuickPayStatus(true);
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    mPayData.setErrorInfo(errorCode,message);
                    delayCloseSdk(errorCode);
                }

            }

            @Override
            public void onVerifyFailure(final String message, final String errorCode, Object control) {
                trace.e("method", "onVerifyFailure").e("message", message).e("errorCode", errorCode).e("control", control).upload();
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ","CounterActivity payInBackground(String tdSignedData) onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + message + " control is " + control);
                // With control buttons a dialog decides the next step. Without the payment info
                // page, a main button that has no control closes as cancel for biometric and
                // free-password pays. Every other case hands the click to the control info with
                // the splash as host.
                if (control instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) control).controlList)) {
                    /**验证失败，接口返回code非成功。点击确定按钮，处理code的返回。**/
                    final ControlInfo controlInfo = ((ControlInfo) control);
                    initDialogBury(controlInfo);
                    /* 验证错误 */
                    PayNewErrorDialog dialog = new PayNewErrorDialog(CounterActivity.this);
                    if(RunningContext.isDigitalCurrencyPay()){
                        dialog.needRemoveShade(true);
                    }
                    dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onMainClick(CheckErrorInfo controlInfo1) {
                            if (mPayInfoFragment != null) {
                                controlInfo.onButtonClick(mPayInfoFragment, controlInfo1, mPayData, payInfo);
                            } else {
                                // 取消
                                if (controlInfo1.isControlEmpty()
                                        && ("fingerprint".equals(payInfo.payWayType)
                                        || "jdFacePay".equals(
                                        payInfo.payWayType)
                                        || "freepassword"
                                        .equals(payInfo.payWayType))) {
                                    mPayData.mPayStatus = "JDP_PAY_CANCEL";
                                    payStatusFinish(null, null);
                                } else {
                                    controlInfo.onButtonClick(mSplashFragment, controlInfo1, mPayData, payInfo);
                                }
                            }
                        }
                    });
                    processErrorControl(message, (ControlInfo) control, dialog);
                    // Only biometric pays are reported as failed here; the digital-currency
                    // listener is dismissed for every pay way.
                    if("fingerprint".equals(payInfo.payWayType) || "jdFacePay".equals(payInfo.payWayType)) {//指纹或刷脸验证失败时通知支付失败
                        notifyPayStatusFailure();
                    }
                    notifyDigitalCurrencyStatus(null);
                    return;
                }
                // Without control buttons a verify failure is handled like onFailure.
                if(isPayInfoInvoke){
                    ToastUtil.showText(message);
                    notifyPayStatusFailure();
                } else{
                    if (isPrintToast) {
                        ToastUtil.showText(message);
                    }
                    notifyQuickPayStatus(true);
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    mPayData.setErrorInfo(errorCode,message);
                    delayCloseSdk(errorCode);
                }
            }
        });
    }

    /**
     * 记录最近一次支付状态
     */
    /**
     * 收银台关闭时返回的实名认证状态
     */

    /**
     * 收银台关闭时返回的认证姓名
     */



    /**
     * 支付成功之后判断通知是否开启
     */
    public void delayCloseSdk(final String errorCode) {
        //如果没有开通通知 延迟关闭收银台
        if (!NotificationManagerUtil.isNotificationEnabled(this)) {
            // When notifications are off, closing waits 2000 ms on the main thread. A non-empty
            // error code still forces a failed result once it runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    payStatusFinish(null, errorCode);
                }
            }, 2000L);
        } else {
            // Notifications on: the result is returned at once.
            payStatusFinish(null, errorCode);
        }

    }

    /**
     * Drops the selected card so the refreshed prepare-pay list does not keep it.
     */
    public void toPayList(boolean isUnbind) {
        //清除已选卡
        resetPayInfo();
        //刷新预支付信息
        new GetRefreshPreparePay(this, mPayData, 0, isUnbind).refreshPreparePay();
    }


    /**
     * Any exception while clearing is logged and ignored.
     */
    public void resetPayInfo() {

        try {
            //清除已选卡
            if (mPayData != null) {
                mPayData.clearComBankCard();
            }
        } catch (Exception e) {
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


        // Opens the phone number check page for the given pay info. Missing data shows a toast and
        // returns. A failed model init shows nothing. A replacing entry removes the current
        // fragment first, so going back leaves the counter instead of returning.
        if (mPayData == null || mPayData.counterProcessor == null || mPayData.getOrderPayParam() == null
                || payInfo.getPayChannel() == null) {
            ToastUtil.showText("参数错误");
            BuryManager.getJPBury().e("CounterActivity_toModifyPhoneNumber_ERROR",
                    "CounterActivity toModifyPhoneNumber 1951 参数错误");
            return;
        }

        PayCheckPhoneNumberModel checkPhoneNumberModel = new PayCheckPhoneNumberModel();

        PayCheckPhoneNumberFragment checkPhoneNumberFragment = new PayCheckPhoneNumberFragment();

        boolean modelReady = checkPhoneNumberModel.init(mPayData, payInfo);

        if (modelReady) {

            PayCheckPhoneNumberPresenter checkPhoneNumberPresenter = new PayCheckPhoneNumberPresenter(checkPhoneNumberFragment, mPayData, checkPhoneNumberModel);

            if (isFragmentEntryCountZero()) {
                // 进入首页
                startFirstFragment(checkPhoneNumberFragment);
            } else {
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
        // Loads the card's details from the server and opens the card info page for editing. The
        // modify flag is set before the checks, so it stays set even when the request never
        // starts. Request failures and empty replies close the session as failed.
        final TraceBury bury = TraceBury.create("Counter_toModifyBankcardInfo").i("payInfo", payInfo)
                .i("needReplaceCurrentFragment", needReplaceCurrentFragment);
        //记录修改卡信息状态
        if (mPayData != null) {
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
                // No progress dialog while the splash is on top, since the splash already shows
                // activity.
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
                bury.e("method", "onFailure").e("resultCode", resultCode).e("message", message).upload();
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, message);
                payStatusFinish(null, null);
            }

            @Override
            public void onSuccess(CPCardBinInfo cpCardBinInfo, String s) {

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
                    cpCardBinInfo.bankCardInfo.certInfo.fullName = AESEncryptUtil.decrypt(cpCardBinInfo.bankCardInfo.certInfo.fullName, "AES_KEY_PLACEHOLDER");
                }

                // The selected channel, its card details, the server token and the full bin info
                // are stored so the edit page and the pay that follows use the updated card.
                mPayData.comBankCardChannelid = payInfo.getPayChannel().id;

                payInfo.bankCardInfo = cpCardBinInfo.bankCardInfo;

                mPayData.comBankCardToken = cpCardBinInfo.token;

                mPayData.cardBinInfo = cpCardBinInfo;

                if (cpCardBinInfo.bankCardInfo != null && cpCardBinInfo.bankCardInfo.certInfo != null) {
                    String confirmBtnText = getString(com.jd.lib.quanotor.R.string.finish);
                    String Title = getString(com.jd.lib.quanotor.R.string.counter_update_bankcardinfo);
                    CardInfoModel cardInfoModel = new CardInfoModel(cpCardBinInfo.bankCardInfo, cpCardBinInfo.bankCardInfo.certInfo, Title, confirmBtnText, payInfo);

                    // The page is placed like the phone number page: first when nothing is on
                    // screen, replacing when asked, pushed otherwise. An invalid model only logs.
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
        // Opens the card input page only when the config has an add-new-card channel and the model
        // passes its check; otherwise nothing happens.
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

        // Sets the common SMS tip before the page is shown.
        if (mPayData != null) {
            mPayData.setSmsCommonTip();
        }

        // An empty screen always gets the page as first fragment. Otherwise a root request
        // replaces the stack only outside the withhold flow; for example, isUseRoot true during a
        // PAY_SIGN order still pushes the page.
        if (isFragmentEntryCountZero()) {
            // 进入首页
            startFirstFragment(fragment);
        } else {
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

        // Same placement as toSMS, without the withhold exception.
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
        // Records the pay as successful and shows whatever success step the server asked for, or
        // closes. Partial success gets its own status and page. Otherwise displayData chooses the
        // set-up guide, the real-name page, a success page (web or native), or an immediate close.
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
            // A combination pay that only partly succeeded returns JDP_PAY_PARTIAL_SUCCESS and
            // shows which parts went through.
            mPayData.mPayStatus = "JDP_PAY_PARTIAL_SUCCESS";
            PaySuccessCombinationPartFragment paySuccessCombinationPartFragment = PaySuccessCombinationPartFragment.newInstance();

            PaySuccessCombinationPartPresenter paySuccessCombinationPartPresenter = new PaySuccessCombinationPartPresenter(paySuccessCombinationPartFragment, mPayData, payResponse.getPartSuccessData());

            // 进入首页
            startFirstFragment(paySuccessCombinationPartFragment);

            return;
        }

        if (payResponse.displayData == null) {
            bury.e("result.displayData", null).upload();
            BuryWrapper.onEvent("PAY_SUCCESS_LOCAL_DISPLAY_DATA_EXCEPTION");
        }

        // 需要进入设置页
        if (payResponse.displayData != null && payResponse.displayData.isNeedSet()) {
            // The checks are tried in order, and a missing displayData skips all of them and
            // closes with success.
            toSet();
        } else if (payResponse.displayData != null && payResponse.displayData.isAuthResult() && payResponse.displayData.isNeedAuthPage()) {
            //需要展示实名成功页面
            goToCardRealNameSuccess(payResponse);
        } else if (payResponse.displayData != null && payResponse.displayData.isNeedSucPage()) {

            // Web success pages whose data type is APPURL are handled by the hosting app when
            // inJDJRApp or inMallApp says it is running. Any other case opens the page in a
            // browser with finishSDK set.
            if (payResponse.displayData.isH5SucPage()) {
                //支付成功页数据类型为 appUrl
                if ("APPURL".equals(payResponse.displayData.getH5DataType())) {

                    String appUrl = payResponse.displayData.getH5PageData();

                    // In that host the success page URL goes into the result and the counter
                    // closes, leaving the host app to open it.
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

                        // Puts appUrl into a fixed URI template, starts it with ACTION_VIEW, then
                        // closes the counter with success.
                        Uri uri = Uri.parse(result);

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(uri);
                        startActivity(intent);

                        payStatusFinish(null, null);

                        return;
                    }

                }

                openUrl(payResponse.displayData.getH5PageData(), false, true);
            } else {
                // Native success page built from the stored response's display data, pushed as a
                // second-level page.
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
        // Marks success and opens the real-name success page. If the model check fails nothing is
        // shown and the counter stays open.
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
     * The two-argument overload replaces payStatus with mPayData.mPayStatus whenever PayData
     * exists. The status given here therefore survives only when PayData is null.
     */
    public void payStatusFinish(String payStatus) {
        CPPayResultInfo resultInfo = new CPPayResultInfo();
        resultInfo.payStatus = payStatus;
        payStatusFinish(resultInfo, null);
    }

    /**
     * Returns a verification result under result code 1025 and finishes. Error fields are filled
     * only for a failed status, and the verify details only when given.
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

    /**
     * Stores the names that payStatusFinish returns to the caller.
     */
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
            // Builds the final result and closes. A null resultInfo is taken from the last
            // response, or created empty. A non-empty errorCode forces JDP_PAY_FAIL with that
            // code; otherwise the status comes from PayData. The result goes to the global
            // callback when one is set, or to setResult with code 3000 or 1024.
            if (mPayData != null && mPayData.mPayResponse != null && mPayData.mPayResponse.resultInfo != null) {
                resultInfo = mPayData.mPayResponse.resultInfo;
            } else {
                // 如果没有任何返回值，传递一个初始化值
                resultInfo = new CPPayResultInfo();
            }
        }


        // 存在错误码时按失败返回
        if (!TextUtils.isEmpty(errorCode)) {
            // For example, exit with code "E1" returns JDP_PAY_FAIL and "E1" even when
            // mPayData.mPayStatus holds a verify status. The message still comes from PayData.
            resultInfo.payStatus = "JDP_PAY_FAIL";
            resultInfo.errorCode = errorCode;
            resultInfo.errorMessage = mPayData.errorMessage;
            if (resultInfo.extraData == null) {
                resultInfo.extraData = new ReturnExtraData();
            }
        } else {
            // Without an error code a PayData status always wins, and failure copies PayData's
            // code and message.
            if (mPayData != null) {
                resultInfo.payStatus = mPayData.mPayStatus;
            }
            if (mPayData != null && mPayData.mPayStatus != null && "JDP_PAY_FAIL".equals(mPayData.mPayStatus)) {
                resultInfo.errorCode = mPayData.errorCode;
                resultInfo.errorMessage = mPayData.errorMessage;
            }
        }

        if (mPayData != null) {
            resultInfo.payType = mPayData.getControlViewUtil().getPayType();
            // 设置额外信息
            if (mPayData.mPayResponse != null && mPayData.mPayResponse.resultInfo != null && !TextUtils.isEmpty(mPayData.mPayResponse.resultInfo.extraMsg)) {
                resultInfo.extraMsg = mPayData.mPayResponse.resultInfo.extraMsg;
            }
            resultInfo.realNameStatus = mRealNameStatus;
            resultInfo.authName = mAuthName;

            // 非支付成功时，告知调用方是否需要刷新收银台
            if (!"JDP_PAY_SUCCESS".equals(resultInfo.payStatus)) {
                // The refresh hint is only given when the pay did not succeed, so a caller
                // refreshes its counter only after a failed or cancelled session.
                resultInfo.needRefreshCounter = needRefreshCounter;
                if (needRefreshCounter) {
                    BuryManager.getJPBury().onEvent("QUICK_TO_CARD_EXIT_AND_REFRESH_COUNTER", true);
                }

            }
        }

        // 直接支付成功埋点
        if ("JDP_PAY_SUCCESS".equals(resultInfo.payStatus) && "jdmallappjsypay".equals(RunningContext.getAppID())) {
            // Tracking only, for direct-pay app ids that succeed.
            BuryManager.getJPBury().onEvent("QUICK_PAY_DIRECT_PAY_SUCCESS");
        }


        // 有回调时通过回调返回结果，否则通过setResult返回
        if (RunningContext.jdPayCallBack != null) {
            // The global callback is used once and then cleared, so a second close in the same
            // process falls back to setResult.
            RunningContext.jdPayCallBack.onResult(getResultJson(resultInfo));
            RunningContext.jdPayCallBack = null;
        } else {
            // Settings entrances get result code 3000 with the query status and the pay way list;
            // every other close uses 1024.
            if (mPayData != null && mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) {
                resultInfo.queryStatus = mPayData.queryStatus;
                resultInfo.payWayInfoList = mPayData.mPayResponse == null ? null : mPayData.mPayResponse.resultInfo.payWayInfoList; // none when the settings query failed
                setResult(3000, getResultJson(resultInfo));
            } else {
                setResult(1024, getResultJson(resultInfo));
            }
        }
        String resultInfoMsg = JsonAdapter.stringSafety(resultInfo);
        BuryManager.getJPBury().i("COUNTERPRESENTER_INFO ", "CounterActivity payStatusFinish() resultInfo is " + resultInfoMsg);
        // Finishing also interrupts any fingerprint transport through the finish() override.
        this.finish();
    }


    /**
     * Callers read the result from the single JSON extra jdpay_Result.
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
        // Without a control or dialog the message is only toasted. While finishing nothing is
        // shown. Otherwise the dialog is shown on the UI thread so network callbacks can call this
        // from any thread.
        BuryManager.getJPBury().e("CounterActivity_processErrorControl_ERROR", "CounterActivity processErrorControl 2548 " + " message=" + message + " control=" + control + " controlDialog=" + controlDialog + " ");
        if (control == null || controlDialog == null) {
            ToastUtil.showText(message);
            return;
        }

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






    /**
     * 跳转到设置界面
     */
    private void toSet() {
        // Opens the page the server asked for after a successful pay. A missing PaySetInfo returns
        // quietly. Guide pages are chosen by setType; direct settings open a long-password check
        // for pcPwd, or a mobile password or small-free set-up. Any unknown type shows nothing.
        if (mPayData != null && mPayData.mPayResponse != null && mPayData.mPayResponse.displayData != null) {
            PaySetInfo paySetInfo = mPayData.mPayResponse.displayData.getPaySetInfo();
            if (paySetInfo == null) {
                return;
            }
            String setType = paySetInfo.getSetType();
            if (paySetInfo.isNeedGuide()) { // 去引导设置界面
                // the guides switch with a request param and the user of the small-free param, as the pay settings' guides do
                mPayData.setRequestParam(new CPFreeCheckParam());
                // Guide pages get a fresh request parameter and, when none exists, a small-free
                // parameter holding the current pin, or null when no pin is known.
                if (mPayData.counterProcessor.getCPSmallFreeParam() == null) {
                    CPFreeCheckParam user = new CPFreeCheckParam();
                    user.setPin(PinManager.getPin() == null ? null : PinManager.getPin().getPin());
                    mPayData.counterProcessor.setCPSmallFreeParam(user);
                }
                // Password and small-free guides share one page; face, fingerprint and the default
                // pay-tool guides also mark the session as coming from the pay guide.
                if ("pwd".equals(setType) || "smallfree".equals(setType)) {
                    GuidToSetMobilePasswordFragment fragment = GuidToSetMobilePasswordFragment
                            .getInstance(false);
                    new GuidToSetMobilePasswordPresenter(fragment, paySetInfo, mPayData);
                    startFragment(fragment);
                } else if ("jdFacePay".equals(setType)) {
                    GuideOpenFacePayFragment fragment = GuideOpenFacePayFragment.getInstance(false);
                    mPayData.getControlViewUtil().setComePayGuide(true);
                    new GuideOptimizeFacePayPresenter(fragment, paySetInfo, mPayData);
                    startFragment(fragment);
                } else if ("fingerprint".equals(setType)) {
                    GuideFingerprintPayFragment fragment = GuideFingerprintPayFragment.getInstance(false);
                    new GuideFingerprintPayPresenter(fragment, paySetInfo, mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(true);
                    startFragment(fragment);
                } else if ("defaultPayTool".equals(setType)) {
                    GuidePaySetFragment fragment = new GuidePaySetFragment();
                    new GuidePayToolPresenter(fragment, paySetInfo, mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(true);
                    startFragment(fragment);
                } else if ("tasteBaiTiao".equals(setType)) {
                    GuidePaySetFragment fragment = new GuidePaySetFragment();
                    GuidePaySetMode module = new GuidePaySetMode(mPayData, paySetInfo);
                    new GuideUpgradeOrdinaryBTPresenter(fragment, mPayData, module);
                    startFragment(fragment);
                }
            } 
            else { // 直接设置界面
                // The pcPwd check comes first, so it wins over setType.
                if (paySetInfo.getNeedCheckType() != null
                        && "pcPwd".equals(paySetInfo.getNeedCheckType())) {
                    CheckLongPasswordBeforeSetShortFragment fragment = new CheckLongPasswordBeforeSetShortFragment();
                    startFragment(fragment);
                } else if ("pwd".equals(setType)) {
                    toSetMobilePayPassword(paySetInfo);
                } else if ("smallfree".equals(setType)) {
                    toSetSmallFree();
                }
            }
        }
    }

    /**
     * Small-free set-up is handed to a fresh helper bound to this counter.
     */
    private void toSetSmallFree() {
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(CounterActivity.this, mPayData);
        smallFreeSetInfoUtil.guideToSetSmallFree();
    }

    /**
     * The password page uses the full-screen mode PayData's view settings currently hold.
     */
    private void toSetMobilePayPassword(PaySetInfo paySetInfo) {
        SetMobilePayPasswordFragment fragment = SetMobilePayPasswordFragment.newInstance(mPayData.getControlViewUtil()
                .isUseFullView());
        new SetMobilePayPasswordPresenter(fragment, paySetInfo, mPayData);
        startFragment(fragment);
    }

    /**
     * Risk code without face data.
     */
    public void getJDTDSecurityStringByType(String tdSignType) {
        getJDTDSecurityStringByType(tdSignType, null, null);
    }

    /**
     * Requests a risk signature of the given type and routes the result by TDSIGN_RISK_TAG. The
     * tag is read when the result comes back, so a tag changed in between redirects the result.
     * The id and token go only to the pay path.
     */
    public void getJDTDSecurityStringByType(String tdSignType, String businessId, String verifyToken) {
        RiskCodeManager.getInstance(this).getRiskCode(tdSignType, new RiskCodeCallback() {
            @Override
            protected void onFinal(final int resultCode, String tdSignedData) {
                mBootMonitor.afterRiskCode(resultCode == 0);
                // Whatever the risk result, the signature, which may be empty, is still used; the
                // monitor only records whether resultCode was 0.
                if ("JDPAY_COUNTER_PAY".equals(TDSIGN_RISK_TAG)) {
                    payInBackground(tdSignedData, businessId, verifyToken);
                } else if ("JDPAY_COUNTER_PREPAREPAY".equals(TDSIGN_RISK_TAG)) {
                    updatePayConfig(tdSignedData);
                }
            }
        });
    }

    /**
     * 先访问控制，再走支付逻辑
     */
    private void visitControl() {
        // 埋点
        TraceBury trace = TraceBury.create("Counter_visitControl")
                .i("mPayData", mPayData);

        // Runs the open-pay access check, then prepare-pay if needed. The server's next step picks
        // login, the pay index page or guided pay. When the reply lacks a pay config, prepare-pay
        // runs after a risk code; otherwise the config is used at once.
        if (mPayData == null || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getJDPOpenPayParam() == null) {
            // 埋点
            trace.e("mPayData.counterProcessor", mPayData.counterProcessor)
                    .upload();

            mPayData.setPayStatusFail();
            BuryManager.getJPBury()
                    .e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity visitControl() mPayData.counterProcessor == null || mPayData.counterProcessor.getJDPOpenPayParam() == null ");
            payStatusFinish(null, null);
            return;
        }

        JDPOpenPayParam jdpOpenPayParam = mPayData.counterProcessor.getJDPOpenPayParam();
        JDPVisitControlParamModel visitParam = new JDPVisitControlParamModel(jdpOpenPayParam);
        // 埋点
        trace.i("visitParam", visitParam);

        mPayData.counterProcessor.visitControl(this, visitParam, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Offline closes with the current PayData status and returns false so no request
                // goes out.
                if (!checkNetWork()) {
                    // 埋点
                    trace.w("net", "无网").upload();

                    payStatusFinish(null, null);
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity visitControl() onStart() 网络异常 ");
                    return false;
                }
                mPayData.canBack = false;
                return true;
            }
            
            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // 埋点
                trace.e("method", "onFailure").e("resultCode", resultCode)
                        .e("message", message).e("errorCode", errorCode)
                        .upload();

                // After the base handling, the failure exits with the server errorCode, which
                // payStatusFinish turns into a failed result.
                super.onFailure(resultCode, message, errorCode);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onSuccess(Object jdpVisitControlResultData, Serializable control) {
                // The reply is kept in PayData before it is checked, so later pages can read it.
                super.onSuccess(jdpVisitControlResultData, control);
                
                if (mPayData != null) {
                    mPayData.setJdpVisitControlResultData((JDPVisitControlReturnModel) jdpVisitControlResultData);
                }

                // A reply with a next step copies the server's payParam and appId into the order
                // parameters used by prepare-pay.
                if (jdpVisitControlResultData != null && ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep != null){
                    mPayData.counterProcessor.getCPOrderPayParam().payParam = ((JDPVisitControlReturnModel) jdpVisitControlResultData).payParam;
                    mPayData.counterProcessor.getCPOrderPayParam().appId = ((JDPVisitControlReturnModel) jdpVisitControlResultData).appId;
                    String nextStep = ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep;
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onSuccess() nextStep is "+ nextStep);
                    // Login goes to the server guide page with the splash as host; no pay follows
                    // here.
                    if ("TOLOGINPAGE".equals(nextStep)) {// 去登录
                        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
                        serverGuideInfo.setContext(CounterActivity.this);
                        serverGuideInfo.setPayData(mPayData);
                        serverGuideInfo.setErrorMessage("");
                        serverGuideInfo.setNextStep(nextStep);
                        serverGuideInfo.setAddBackStack(false);
                        serverGuideInfo.setData(null);
                        serverGuideInfo.setFragment(mSplashFragment);
                        GuideByServerUtil.toGuideFragment(serverGuideInfo,
                                CPPayInfo.getPayInfoWithDefaultPayChannel(mPayData));
                        return;
                    } else if ("TOPAYINDEX".equals(nextStep)) {// 到支付首页
                        mPayData.setGuideByServer(false);
                    } else if ("TOSELECTPAYCHANNEL".equals(nextStep)) {// 到选择支付方式
                        mPayData.setGuideByServer(true);
                    } else {// 其余、到默认支付方式
                        mPayData.setGuideByServer(true);
                    }

                    // Without a config the default prepare-pay runs after a risk code, through the
                    // router.
                    if (((JDPVisitControlReturnModel) jdpVisitControlResultData).payConfig == null) {// payConfig为空时先获取风控数据，再更新payConfig
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity visitControl() onSuccess() payConfig is null");
                        // 埋点
                        mBootMonitor.afterBusiness("visitControl");

                        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
                        getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
                    } else {// 否则直接初始化支付
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity visitControl() onSuccess() payConfig is not null");
                        initPreParePay(((JDPVisitControlReturnModel) jdpVisitControlResultData).payConfig);
                    }
                }else {
                    // 埋点
                    trace.e("jdpVisitControlResultData", jdpVisitControlResultData).upload();

                    mPayData.setPayStatusFail();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onSuccess() jdpVisitControlResultData is null || ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep is null ");
                    payStatusFinish(null, null);
                }
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                // 埋点
                trace.e("method", "onVerifyFailure")
                        .e("message", message).e("errorCode", errorCode)
                        .e("control", control)
                        .upload();

                super.onVerifyFailure(message);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                if (isPrintToast) {
                    ToastUtil.showText(message);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
            }

        });

    }

    /**
     * 初始化支付
     * 
     * payConfig及其支付渠道列表都不为空时，保存配置并分发页面。
     * 
     * @param payConfig
     */
    public void initPreParePay(CPPayConfig payConfig) {
        // 埋点
        TraceBury trace = TraceBury.create("Counter_initPreParePay")
                .i("payConfig", payConfig);

        // Stores the prepared config and dispatches the first page. An empty config or channel
        // list only logs, so the splash stays and no result is returned.
        if (payConfig == null
                || ListUtil.isEmpty(payConfig.getPayChannelList())) {
            // 埋点
            trace.markError().upload();

            BuryManager.getJPBury()
                    .e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity initPreParePay(CPPayConfig payConfig) payConfig is null || ListUtil.isEmpty(payConfig.payChannelList) ");
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "payConfig is null");
            return;
        }

        // The server's tracking id replaces the global one only when present.
        String buryData = payConfig.getBuryData();
        if (!StringUtils.isEmpty(buryData)) {
            RunningContext.userIdIdentifier = buryData;
        }

        try {
            // A non-numeric level such as "debug" throws NumberFormatException, which is tracked
            // and leaves the log level unchanged.
            if (!StringUtils.isEmpty(payConfig.getLogLevel())) {
                QuanoTorLog.LOG_LEVEL = Integer.valueOf(payConfig.getLogLevel());
            }
        } catch (NumberFormatException e) {
            BuryWrapper.onEvent("NumberFormatException");

            BuryManager.getJPBury()
                    .e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity initPreParePay(CPPayConfig payConfig) exception is "
                                    + e.getLocalizedMessage() + " ");
        }

        // Must happen before dispatch, because pageDispatch and the pay methods read the config
        // from PayData.
        mPayData.setPayConfig(payConfig);
        mPayData.setExternalGuideInfo(new ExternalGuideInfo(payConfig));

        //界面跳转到具体支付方式页面
        pageDispatch(payConfig, false);
    }

    /**
     * 二维码支付
     */
    public void get2CodePay() {
        // 埋点
        TraceBury trace = TraceBury.create("Counter_get2CodePay")
                .i("mPayData", mPayData);

        // QR-code entry: like visitControl, but certificate support is also set from the reply and
        // the QR parameter's session key goes into the order parameters. A missing PayData or
        // processor only logs.
        if (mPayData == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() mPayData is null ");
            return;
        }
        if (mPayData.counterProcessor == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() mPayData.counterProcessor is null ");
            return;
        }
        final QRCodeParam codeParam = mPayData.counterProcessor.getQRCodeParam();
        // 埋点
        trace.i("codeParam", codeParam);

        mPayData.counterProcessor.twoDimensionPay(this,codeParam, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                if (!checkNetWork()) {
                    
                    // 埋点
                    trace.w("net", "无网").upload();

                    // Offline marks failure before closing, unlike visitControl.
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onStart() 网络异常 ");
                    payStatusFinish(null, null);
                    return false;
                }
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onSuccess(Object jdpVisitControlResultData, Serializable control) {
                mPayData.canBack = true;
                mPayData.setJdpVisitControlResultData((JDPVisitControlReturnModel)jdpVisitControlResultData);

                if (((JDPVisitControlReturnModel)jdpVisitControlResultData) != null && ((JDPVisitControlReturnModel)jdpVisitControlResultData).nextStep != null) {
                    // The certificate flag comes from the server, and whether a certificate exists
                    // for the stored pin is then recorded globally.
                    RunningContext.SECURE_CERT_CANUSE = ((JDPVisitControlReturnModel)jdpVisitControlResultData).isSupportCert();
                    checkCertStatus(RunningContext.SERVER_PIN);
                    mPayData.counterProcessor.getCPOrderPayParam().payParam = ((JDPVisitControlReturnModel)jdpVisitControlResultData).payParam;
                    mPayData.counterProcessor.getCPOrderPayParam().appId = ((JDPVisitControlReturnModel)jdpVisitControlResultData).appId;
                    // The order keeps the QR parameter's session key for the prepare-pay that
                    // follows.
                    mPayData.counterProcessor.getCPOrderPayParam().setSessionKey(codeParam.sessionKey);
                    String nextStep = ((JDPVisitControlReturnModel)jdpVisitControlResultData).nextStep;
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity get2CodePay() onSuccess() nextStep is " + nextStep);
                    if ("TOLOGINPAGE".equals(nextStep)) {// 去登录
                        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
                        serverGuideInfo.setContext(CounterActivity.this);
                        serverGuideInfo.setPayData(mPayData);
                        serverGuideInfo.setErrorMessage("");
                        serverGuideInfo.setNextStep(nextStep);
                        serverGuideInfo.setAddBackStack(false);
                        serverGuideInfo.setData(null);
                        serverGuideInfo.setFragment(mSplashFragment);
                        GuideByServerUtil.toGuideFragment(serverGuideInfo,CPPayInfo.getPayInfoWithDefaultPayChannel(mPayData));                        return;
                    } else if ("TOPAYINDEX".equals(nextStep)) {// 到支付首页
                        mPayData.setGuideByServer(false);
                    } else if ("TOSELECTPAYCHANNEL".equals(nextStep)) {// 到选择支付方式
                        mPayData.setGuideByServer(true);
                    } else {// 其余、到默认支付方式
                        mPayData.setGuideByServer(true);
                    }

                    if (((JDPVisitControlReturnModel)jdpVisitControlResultData).payConfig == null) {// payConfig为空时先获取风控数据，再更新payConfig
                        // 埋点
                        mBootMonitor.afterBusiness("get2CodePay");

                        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity get2CodePay() onSuccess() payConfig is null ");
                        getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
                    } else {// 否则直接初始化支付
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity get2CodePay() onSuccess() payConfig is not null ");
                        initPreParePay(((JDPVisitControlReturnModel)jdpVisitControlResultData).payConfig);
                    }
                } else {
                    // 埋点
                    trace.e("jdpVisitControlResultData", jdpVisitControlResultData)
                            .upload();

                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onSuccess() jdpVisitControlResultData == null || ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep == null ");
                    mPayData.setPayStatusFail();
                    payStatusFinish(null, null);
                }
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // 埋点
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode).e("message", message)
                        .e("errorCode", errorCode)
                        .upload();

                super.onFailure(resultCode, message);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                // 埋点
                trace.e("method", "onVerifyFailure")
                        .e("message", message).e("errorCode", errorCode)
                        .e("control", control)
                        .upload();

                super.onVerifyFailure(message);
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onFinish() {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A weak reference lets global code reach the current counter without keeping a finished
        // activity in memory.
        RunningContext.mActivityContext = new WeakReference<>(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart re-checks that the window is still attached.
        fixWindowLeak();
    }

    /**
     * 刷新DecorView的窗口布局，已脱离WindowManager时重新添加
     */
    private void fixWindowLeak() {
        // Re-applies the window attributes. When the decor view is no longer attached,
        // WindowManager throws IllegalArgumentException, and the view is added back. Any other
        // error is printed and ignored.
        Application appContext = this.getApplication();
        final WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
        } catch (IllegalArgumentException e) {
            String errorMessage = e.getMessage();
            // Only the not-attached message leads to re-adding; other argument errors are ignored.
            if (errorMessage != null && errorMessage.contains("not attached to window manager")) {
                try {
                    wm.addView(getWindow().getDecorView(), getWindow().getAttributes());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the 10001 request: 20004 closes through the String overload, 20001 with
        // data retries the pay, 20002 opens the password page for the default channel, and 20003
        // closes with the current status.
        if (requestCode == 10001) {
            if (resultCode == 20004) {
                payStatusFinish(null);
                return;
            } else if (resultCode == 20001 && data != null) {
                payVerify();
                return;
            } else if (resultCode == 20002) {
                // Assumes the config is already stored; a missing default channel ignores the
                // result.
                CPPayChannel channel = mPayData.getPayConfig().getDefaultChannel();
                if (channel == null) {
                    return;
                }
                toPayCheck(channel.getDefaultPayInfo(), false);
            }

            if (resultCode == 20003) {
                payStatusFinish(null, null);
            }
        }

        // 10011 is the request code openBrowser uses for an external page that should end the
        // counter, so any return from it closes.
        if (requestCode == 10011) {
            payStatusFinish(null, null);
            return;
        }

        // resultCode 1005 carries a TYPE flag and a JSON result. 2 closes with the current status,
        // 1 adopts the returned status and error code, and 5 continues a quick card bind with
        // tokenParam.
        if (1005 == resultCode) {
            String flag = data.getStringExtra("TYPE");
            CPPayResultInfo payResult = JsonAdapter.objectSafety(data.getStringExtra("jdpay_Result"), CPPayResultInfo.class);


            if ("2".equals(flag)) {

                payStatusFinish(null, null);

            } else if ("1".equals(flag)) {
                // The returned status is copied into PayData first, because payStatusFinish reads
                // the status from there.
                mPayData.mPayStatus = payResult != null ? payResult.payStatus : null;

                payStatusFinish(payResult, payResult != null ? payResult.errorCode : null);
                return;
            } else if ("5".equals(flag)) {
                String sinPlePayResult = data.getStringExtra("tokenParam");
                goQuickToCardPay(sinPlePayResult, payResult != null ? payResult.payStatus : null);
            }
        }


        // Every result, handled above or not, is also passed to the SMS fragment when one is
        // present.
        Fragment fragment = getSMSFragment();
        if (fragment != null) {
            ((PaySMSFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 银行卡快捷支付 选择修改支付方式
     */
    private void goQuickToCardPay(String goPayToken, String payStatus) {
        // A failed bind closes as failed. A successful bind marks the caller's counter for refresh
        // and then needs a pay token. Without one it also closes as failed, and the refresh flag
        // goes into that failed result.
        if (mPayData == null) {
            return;
        }
        if (!"JDP_PAY_SUCCESS".equals(payStatus)) {
            //绑卡失败
            BuryManager.getJPBury().onEvent("BANK_PAY_PAGE_BIND_FAILURE");
            mPayData.mPayStatus = "JDP_PAY_FAIL";
            payStatusFinish(null, null);
            return;
        }
        //绑卡成功
        BuryManager.getJPBury().onEvent("BANK_PAY_PAGE_BIND_SUCCESS");
        needRefreshCounter = true;
        // With a token, prepare-pay is refreshed for the new card and the pay continues from
        // there.
        if (TextUtils.isEmpty(goPayToken)) {
            mPayData.mPayStatus = "JDP_PAY_FAIL";
            payStatusFinish(null, null);
            return;
        }
        QuickToCardRefreshPre quickToCardRefreshPre = new QuickToCardRefreshPre(this, mPayData, goPayToken);
        quickToCardRefreshPre.refreshPreparePat();
    }

    /**
     * Opens the password page for the given pay info. The pay type is cleared first so the result
     * reports how this attempt was verified. fingerDowngrade is passed to the model and reset only
     * after a successful init, so a failed init keeps it for the next attempt.
     */
    public void toPayCheck(CPPayInfo payParam, boolean needReplaceCurrentFragment) {
        mPayData.getControlViewUtil().clearPayType();
        PayCheckPasswordFragment payCheckPasswordFragment = new PayCheckPasswordFragment();
        PayCheckPasswordModel payCheckPasswordModel = new PayCheckPasswordModel();
        payCheckPasswordModel.setFingerDowngrade(fingerDowngrade);
        boolean canPresenterInit = payCheckPasswordModel.init(mPayData, payParam);
        if (canPresenterInit) {
            PayCheckPasswordPresenter presenter = new PayCheckPasswordPresenter(payCheckPasswordFragment, payCheckPasswordModel, mPayData);
            fingerDowngrade = false;
            BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity toPayCheck() PayCheckPasswordFragment start ");
            // Placement: replace when asked, push when the back stack already has entries,
            // otherwise push only for the special fragment check and replace in every other case.
            if (needReplaceCurrentFragment) {
                startFirstFragment(payCheckPasswordFragment);
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    startFragment(payCheckPasswordFragment);
                } else {
                    if (isSpecifiedFragment()) {
                        startFragment(payCheckPasswordFragment);
                    } else {
                        startFirstFragment(payCheckPasswordFragment);
                    }
                }
            }
        } else {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity toPayCheck(CPPayInfo payParam, boolean needReplaceCurrentFragment) model.init(mPayData, payParam) is false ");
        }
    }

    /**
     * 组合支付
     *
     * @param payChannelId 支付渠道ID
     */
    private void getPayCombineBy(final String payChannelId) {
        // Loads the split for a combination channel and pushes its page. An empty reply only logs.
        // A failure closes with the server's code and message kept in PayData; the empty code
        // passed to delayCloseSdk makes the result use PayData's failed status.
        final TraceBury trace = TraceBury.create("Counter_getPayCombineBy").i("payChannelId", payChannelId);

        if (payChannelId == null) {
            trace.markError().upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getPayCombineBy() payChannelId == null");
            return;
        }
        trace.i("mPayData", mPayData);
        NetService.getInstance().getPayCombineBy(mPayData.getOrderPayParamWithBusinessType(), payChannelId, new NetCallback<CPPayCombinationResponse>() {
            @Override
            public boolean onStart() {
                return showNetProgress(null);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onSuccess(CPPayCombinationResponse payCombinationResponse, String message) {
                // Progress is dismissed here and again in onFinish; dismissing twice is harmless
                // for the page.
                dismissProgress();
                if (payCombinationResponse != null) {
                    mPayData.combinationResponse = payCombinationResponse;
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity pageDispatch() getPayCombineBy() PayCombinationByFragment start");
                    CombinePaymentModel combinePaymentModel = CombinePaymentModel.getModel(payCombinationResponse);
                    PayCombinationByFragment payCombinationByFragment = PayCombinationByFragment.getInstance();
                    CombinePaymentPresenter combinePaymentPresenter = new CombinePaymentPresenter(mPayData, combinePaymentModel, payCombinationByFragment);
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity getPayCombineBy() onSuccess() PayCombinationByFragment CombinePaymentPresenter 组合支付启动");
                    startFragment(payCombinationByFragment);
                } else {
                    trace.e("payCombinationResponse", null).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getPayCombineBy() payCombinationResponse==null");
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("message", errorMsg)
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getPayCombineBy() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                dismissProgress();
                if (isPrintToast) {
                    ToastUtil.showText(errorMsg);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";

                mPayData.setErrorInfo(errorCode, errorMsg);

                delayCloseSdk("");
            }
        });
    }


    @Override
    public void finish() {
        // Any fingerprint transport is interrupted whenever the counter finishes, by any path.
        super.finish();
        interruptFido();
    }


    @Override
    protected void onDestroy() {

        // These globals are reset for restored instances as well, before the restore check.
        RunningContext.setVerifyType("");
        RunningContext.setAppID("");
        if (isRestored()) {
            super.onDestroy();
            return;
        }
        // Undoes the registration onCreate made on a fresh start.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        BuryManager.getJPBury().onPage("PAY_PAGE_CLOSE", true);
        // Pops the name onCreate pushed, if the list still has one.
        if (SmallFreeSetInfoUtil.getActivityNameList() != null && SmallFreeSetInfoUtil.getActivityNameList().size() != 0) {
            SmallFreeSetInfoUtil.getActivityNameList().remove(0);
        }
        interruptFido();
        if (iSwitchUiMode!=null){
            iSwitchUiMode=null;
        }

        super.onDestroy();
        BuryManager.getJPBury().stopSession();
    }

    /**
     * Posted to the UI thread, or run at once when already on it. The flag makes only the first
     * call interrupt FidoManager, so finish() and onDestroy can both call this safely.
     */
    private void interruptFido() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFidoInterrupted) {
                    isFidoInterrupted = true;
                    FidoManager.interrupt();
                }
            }
        });
    }

    /**
     * payStatus is only logged; the returned status comes from PayData. A non-empty errorCode
     * turns the result into JDP_PAY_FAIL, and an empty one keeps PayData's status.
     */
    public void exit(String payStatus, String errorCode, String errorMsg) {
        BuryManager.getJPBury().i("CounterActivity_exit_ERROR", "AdaCounterActivity exit 3700 " + " payStatus=" + payStatus + " code=" + errorCode + " msg=" + errorMsg + " ");
        payStatusFinish(null, errorCode);
    }

    /**
     * 入参及session加密验证接口
     */
    private void access() {
        // Checks the order and session parameters with the access service, then follows the same
        // next-step and prepare-pay routing as visitControl. A missing processor or access
        // parameter calls finish() without building a result.
        final TraceBury trace = TraceBury.create("Counter_access").i("mPayData", mPayData);

        if (mPayData == null
                || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getmAccessParam() == null) {
            trace.e("mPayData.counterProcessor", mPayData != null ? mPayData.counterProcessor : null).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onSuccess() mPayData.counterProcessor is null || mPayData.counterProcessor.getmAccessParam() is null ");
            finish();
            return;
        }

        final AccessParam param = mPayData.counterProcessor.getmAccessParam();
        CPPayAccessParam accessParam = new CPPayAccessParam();
        accessParam.setOrderId(param.getOrderId());
        accessParam.setMerchant(param.getMerchant());
        accessParam.setSessionKey(param.getSessionKey());
        accessParam.setSource(param.getSource());
        accessParam.setSignData(param.getSignData());
        accessParam.setMode(param.getMode());
        // The access parameters' mode and key become the global session only when non-empty.
        if (!StringUtils.isEmpty(param.getMode())){
            RunningContext.SESSION_MODE = param.getMode();
        }
        if (!StringUtils.isEmpty(param.getSessionKey())){
            RunningContext.SESSION_KEY = param.getSessionKey();
        }
        accessParam.setExtraInfo(param.getExtraInfo());

        trace.i("accessParam", accessParam);

        NetHelper.access(accessParam, new BusinessCallback<JDPayAccessReturnModel, Void>() {
            @Override
            public boolean preCall() {
                if (!checkNetWork()) {
                    trace.w("net", "无网").upload();
                    finish();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() preCall() 网络异常 ");
                    return false;
                }

                return true;
            }

            @Override
            public void showLoading() {
                mPayData.canBack = false;
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
            }

            @Override
            public void onSuccess(JDPayAccessReturnModel returnData, String message, Void flag) {
                // An empty reply only logs, so the splash stays and no result is returned.
                if (returnData == null) {
                    trace.e("data", null).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onSuccess() data is null ");
                    return;
                }

                // A reply without a next step closes as failed.
                if (returnData.getNextStep() == null) {
                    trace.e("returnData.getNextStep", null).upload();
                    mPayData.setPayStatusFail();
                    payStatusFinish(null, null);
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onSuccess() returnData.getNextStep() is null ");
                    return;
                }

                RunningContext.SECURE_CERT_CANUSE = returnData.isSupportCert();

                checkCertStatus(RunningContext.SERVER_PIN);

                mPayData.counterProcessor.getCPOrderPayParam().payParam = returnData.getPayParam();
                mPayData.counterProcessor.getCPOrderPayParam().appId = returnData.getAppId();

                mPayData.counterProcessor.getCPOrderPayParam().setSessionKey(param.getSessionKey());
                mPayData.counterProcessor.getCPOrderPayParam().setMode(param.getMode());

                String nextStep = returnData.getNextStep();

                BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity access() onSuccess() nextStep is " + nextStep + " ");

                // Login goes to the server guide page with an empty pay info. Every other step
                // turns server guidance on; unlike visitControl there is no pay index case here.
                if ("TOLOGINPAGE".equals(nextStep)) {
                    ServerGuideInfo guideInfo = new ServerGuideInfo();
                    guideInfo.setContext(CounterActivity.this);
                    guideInfo.setPayData(mPayData);
                    guideInfo.setErrorMessage("");
                    guideInfo.setNextStep(nextStep);
                    guideInfo.setAddBackStack(false);
                    guideInfo.setData(null);
                    guideInfo.setFragment(mSplashFragment);

                    GuideByServerUtil.toGuideFragment(guideInfo, new CPPayInfo());

                    return;
                } else if ("TOSELECTPAYCHANNEL".equals(nextStep)) {
                    mPayData.setGuideByServer(true);
                } else {
                    mPayData.setGuideByServer(true);
                }

                // Prepare-pay after a risk code when the reply has no config, otherwise the config
                // is used directly.
                if (null == returnData.getPayConfig()) {
                    mBootMonitor.afterBusiness("access");
                    TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";

                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity access() onSuccess() payConfig is null ");
                    getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");

                } else {
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity access() onSuccess() payConfig is not null ");
                    initPreParePay(returnData.getPayConfig());
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg, Void flag) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("message", errorMsg)
                        .e("errorCode", errorCode)
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                if (isPrintToast) {
                    ToastUtil.showText(errorMsg);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";

                mPayData.setErrorInfo(errorCode, errorMsg);

                exit(mPayData.mPayStatus, errorCode, errorMsg);
            }

            @Override
            public void onFailure(String msg, Throwable tr) {
                trace.e("method", "onFailure(String msg, Throwable tr)").e("message", msg).upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity access() onFailure() errorMsg is " + msg + " ");

                if (isPrintToast) {
                    ToastUtil.showText(msg);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                // Transport failures store local_001 in PayData as well as passing it to exit.
                mPayData.setErrorInfo("local_001", msg);
                exit(mPayData.mPayStatus, "local_001", msg);
            }

            @Override
            public void onSMS(JDPayAccessReturnModel data, String msg, Void flag) {

            }
        });
    }

    /**
     * 判断支付方式
     */
    private void verifyFront(String certId) {
        // certId is the risk code fetched in getPay. The server's recommended way picks
        // fingerprint or password verification. Failures report JDP_VERIFY_FAILURE for verify-only
        // launches and JDP_PAY_FAIL otherwise, but a non-empty error code still makes the returned
        // result JDP_PAY_FAIL.
        final TraceBury trace = TraceBury.create("Counter_verifyFront");

        if (mPayData == null
                || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getmFrontVerifyParam() == null) {
            trace.e("mPayData", mPayData).upload();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() mPayData == null || mPayData.counterProcessor == null || mPayData.counterProcessor.getmFrontVerifyParam() == null ");
            finish();
            return;
        }


        final FrontVerifyParam frontVerifyParam = mPayData.counterProcessor.getmFrontVerifyParam();
        // The fingerprint prepare result goes along so the server can choose the verify way.
        NetService.getInstance().frontVerifyStatus(frontVerifyParam.getSessionKey(), frontVerifyParam.getMode(), frontVerifyParam.getSource(), frontVerifyParam.getPaymentType(), frontVerifyParam.getRequireUUID(), certId, prepareFingerCanUse, new NetCallback<FrontVerifyStatusData>() {
            @Override
            public boolean onStart() {
                if (!checkNetWork()) {
                    trace.e("net", "无网").upload();
                    finish();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onStart() 网络异常 ");
                    return false;
                }
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
            }

            @Override
            public void onSuccess(FrontVerifyStatusData verifyStatusData, String message) {
                if (mPayData == null) {
                    trace.e("mPayData", null).upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onSuccess() mPayData is null ");
                    return;
                }
                if (verifyStatusData == null) {
                    trace.e("verifyStatusData", null).upload();
                    mPayData.setPayStatusFail();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onSuccess() verifyStatusData is null ");
                    payStatusFinish(null, null);
                } else {
                    // Any recommendation other than fingerprint opens the password page with the
                    // server's keyboard, description and password-change settings.
                    if ("fingerprint".equals(verifyStatusData.getCommendVerifyWay())) {
                        frontVerifyFingerprint(frontVerifyParam.getSessionKey(), frontVerifyParam.getMode(), frontVerifyParam.getPaymentType(), frontVerifyParam.getRequireUUID(), verifyStatusData);
                    } else {
                        frontVerifyPassword(frontVerifyParam.getPaymentType(), frontVerifyParam.getRequireUUID(), verifyStatusData.isSafeKeyboard(), verifyStatusData.getVerifyDesc(), verifyStatusData.getModifyPwdUrl());
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("message", errorMsg)
                        .e("errorCode", errorCode)
                        .upload();

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                if (frontVerifyParam.isVerifyOnly()) {
                    mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                } else {
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                }
                exit(mPayData.mPayStatus, errorCode, errorMsg);
            }

            @Override
            public void onVerifyFailure(String errorCode, String errorMsg) {
                trace.e("method", "onVerifyFailure")
                        .e("message", errorMsg)
                        .e("errorCode", errorCode);

                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity verifyFront() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                if (frontVerifyParam.isVerifyOnly()) {
                    mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                } else {
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                }
                exit(mPayData.mPayStatus, errorCode, errorMsg);
            }
        });
    }




    private void frontVerifyFingerprint(final String sessionKey, final String sessionMode, final String payToken,
                                        final String payWay, final FrontVerifyStatusData data) {

        // The pin is refreshed from the session key first, so the getPin() call below can find it.
        PinManager.update(sessionKey);
        // Front verification never keeps the counter open on failure through the invoke flag.
        isPayInfoInvoke = false;
        mFidoManager = FidoManager.getInstance(this);
        // Without a fingerprint manager, or later without a pin, the password page opens with the
        // settings from the status reply.
        if (mFidoManager == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint() mFidoManager == null ");
            downgradeToFrontVerifyPassword(payToken, payWay, data);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PinManager.Pin pin = PinManager.getPin();
                if (pin == null) {
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint() run() pin == null");
                    downgradeToFrontVerifyPassword(payToken, payWay, data);
                    return;
                }

                BuryManager.getJPBury().onPage("QUICK_PAY_VERIFY_FIDO");
                // Success and server results go to server verification; failure and downgrade open
                // the password page; cancel asks the user. Loading callbacks are ignored because
                // this flow shows its own page.
                mFidoManager.transport(pin, new TransportCallback() {
                    @Override
                    public boolean isInterrupted() {
                        return isFidoInterrupted;
                    }

                    @Override
                    public void onSuccess(String fidoSignedData) {
                        frontVerifyFidoNet(sessionKey, sessionMode, payToken,
                                payWay, fidoSignedData);
                    }

                    @Override
                    public void onDismissLoading() {
                    }

                    @Override
                    public void onShowLoading() {
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onFailure() downgradeToPassword msg " + errorMsg);
                        downgradeToFrontVerifyPassword(payToken, payWay, data);
                    }

                    @Override
                    public void onDowngrade(String msg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onDowngrade() downgradeToPassword");
                        downgradeToFrontVerifyPassword(payToken, payWay, data);
                    }

                    @Override
                    public void onShowError(String errorMsg) {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onShowError() errorMsg is " + errorMsg + " ");
                        ToastUtil.showText(CounterActivity.this, errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity frontVerifyFingerprint(final FidoManager fidoManager) onCancel()");
                        abandonFrontVerifyDialog(payToken, payWay, data);
                    }

                    @Override
                    public void onServer(String fidoSignedData) {
                        frontVerifyFidoNet(sessionKey, sessionMode, payToken,
                                payWay, fidoSignedData);
                    }
                });
            }
        });
    }

    /**
     * Gets a fresh risk code and passes it as macInfo to the verification request.
     */
    private void frontVerifyFidoNet(String sessionKey, String sessionMode, String payToken, String payWay, String fidoSignedData) {
        RiskCodeManager.getInstance(CounterActivity.this).getRiskCode(null, new RiskCodeCallback() {
            @Override
            protected void onFinal(int mode, String data) {
                frontVerifyFidoNet(sessionKey, sessionMode, payToken, payWay, fidoSignedData, data);
            }
        });
    }

    /**
     * 前置校验指纹走服务端支付，处理正常返回和异常返回
     */
    private void frontVerifyFidoNet(String sessionKey, String sessionMode, String payToken, String payWay, String fidoSignedData, String macInfo) {

        // Checks the fingerprint signature with the server. Offline simply stops, since onStart
        // returns the network check result. A passed check either continues the one-key order or
        // returns a verify success under code 1025. A request for mobile password opens that page;
        // any other way is only logged.
        NetService.getInstance().frontVerifyFido(sessionKey, sessionMode,
                payToken, payWay, fidoSignedData, macInfo, prepareFingerCanUse, new NetCtrlCallback<FrontVerifyResultData, ControlInfo>() {

                    @Override
                    public boolean onStart() {
                        return NetUtil.checkNetWork();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSMS(FrontVerifyResultData frontVerifyResultData, String s, ControlInfo controlInfo) {

                    }

                    @Override
                    public void onSuccess(FrontVerifyResultData frontVerifyResultData, String message, ControlInfo controlInfo) {
                        if (frontVerifyResultData == null) {
                            BuryManager.getJPBury().e("CounterActivity_frontVerifyFidoNet_ERROR", "frontVerifyResultData == null");
                            return;
                        }
                        if (frontVerifyResultData.isVerifyResult()) {
                            FrontVerifyResultInfo verifyResult = new FrontVerifyResultInfo();
                            verifyResult.setVerifyType(frontVerifyResultData.getVerifyType());
                            verifyResult.setTdVerifyData(frontVerifyResultData.getTdVerifyData());
                            // One-key verification goes on to place and pay the order, using the
                            // server's settle token and timeout.
                            if (RunningContext.isVerifyOneKeyPay()) {
                                continueOneKeyFidoPay(verifyResult, frontVerifyResultData.getSettleToken(), frontVerifyResultData.getPayParamTimeOut());
                            } else {
                                mPayData.mPayStatus = "JDP_VERIFY_SUCCESS";
                                verifyStatusFinish(verifyResult);
                            }
                        } else if ("mobilePwd".equals(frontVerifyResultData.getCommendVerifyWay())) {
                            frontVerifyPassword(payToken, payWay, frontVerifyResultData.isSafeKeyboard(),
                                    frontVerifyResultData.getVerifyDesc(), frontVerifyResultData.getModifyPwdUrl());
                        } else {
                            BuryManager.getJPBury().e("CounterActivity_frontVerifyFidoNet_ERROR", "不支持的验证类型：" + frontVerifyResultData.getCommendVerifyWay());
                        }
                    }

                    @Override
                    public void onFailure(int i, String errorCode, String errorMsg, ControlInfo controlInfo) {
                        showFrontFingerVerifyErrorMsg(errorMsg, controlInfo);
                    }

                    @Override
                    public void onInternalVerifyFailure(String errorCode, String errorMsg) {
                        showFrontFingerVerifyErrorMsg(errorMsg, null);
                    }
                });
    }

    /**
     * Places the order through the host app by reflection, then pays it through frontVerifyPay. On
     * success the one-key splash plays its animation before finishPay. failure(true) closes as
     * failed and failure(false) does nothing here. Order errors go to exitSdk and a timeout closes
     * as failed.
     */
    private void continueOneKeyFidoPay(FrontVerifyResultInfo verifyInfo, String settleToken, String callBackKey) {
        BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_VERIFY_FIDO_SUCCESS");

        placeOneKeyOrder(verifyInfo, callBackKey, new JDPayAuraHelper.OrderCallback() {
            @Override
            public void onSuccess(JDPayAuraHelper.FrontOrderInfo info) {
                frontVerifyPay(info, settleToken, new FrontVerifyPayListener() {
                    @Override
                    public void finish(final CPPayResponse response) {
                        BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_VERIFY_FIDO_PAY_SUCCESS", true);
                        // A non-null splash is cast to OneKeySplashFragment; one-key sessions get
                        // that splash type from toSplash.
                        if (mSplashFragment != null) {
                            OneKeySplashFragment oneKeyFragment = (OneKeySplashFragment) mSplashFragment;
                            DisplayData displayData = response.getDisplayData();
                            String des = displayData != null ? displayData.getPayChannelDes() : "";
                            oneKeyFragment.showSuccess(des, new ShowCallback() {
                                @Override
                                public void onShow() {
                                    finishPay(response);
                                }
                            });
                        } else {
                            finishPay(response);
                        }

                    }

                    @Override
                    public void failure(boolean isPreDeduction) {
                        if (isPreDeduction) {
                            BuryManager.getJPBury().onMethodFail("QUICK_PAY_VERIFY_FIDO_PAY_FAILURE", "-1", "");
                            mPayData.setPayStatusFail();
                            payStatusFinish(null, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(JDPayAuraHelper.FrontError e) {
                exitSdk(e);
            }

            @Override
            public void onTimeout() {
                BuryManager.getJPBury().onMethodFail("QUICK_PAY_ORDER_TIMEOUT", "-1", "支付失败，请稍后重试");
                ToastUtil.showText("支付失败，请稍后重试");
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                payStatusFinish(null, null);
            }
        });
    }

    /**
     * Without control buttons the message is toasted and the session closes, failed for one-key
     * and verify-failed otherwise. With buttons, the dialog's main button closes as a cancel with
     * the matching status.
     */
    private void showFrontFingerVerifyErrorMsg(final String error, final ControlInfo controlInfo) {
        if (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)) {
            ToastUtil.showText(error);
            if (RunningContext.isVerifyOneKeyPay()) {
                mPayData.mPayStatus = "JDP_PAY_FAIL";
            } else {
                mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
            }
            payStatusFinish(null, null);
        } else {
            initDialogBury(controlInfo);
            PayNewErrorDialog errorDialog = new PayNewErrorDialog(this);
            errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo checkErrorInfo) {
                    if (RunningContext.isVerifyOneKeyPay()) {
                        mPayData.mPayStatus = "JDP_PAY_CANCEL";
                    } else {
                        mPayData.mPayStatus = "JDP_VERIFY_CANCEL";
                    }
                    payStatusFinish(null, null);
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {

                }
            });
            processErrorControl(error, controlInfo, errorDialog);
        }
    }

    /**
     * The keyboard choice is global, so later password pages use it too. The page replaces the
     * stack as the first fragment.
     */
    private void frontVerifyPassword(String payToken, String payWay, boolean safeKeyboard, String verifyDesc, String modifyPwdUrl) {
        RunningContext.SECURE_KEYBOARD_CANUSE = safeKeyboard;
        FrontVerifyPasswordFragment frontVerifyPasswordFragment = new FrontVerifyPasswordFragment();
        new FrontVerifyPasswordPresenter(frontVerifyPasswordFragment, mPayData, payToken, payWay , verifyDesc, modifyPwdUrl);
        startFirstFragment(frontVerifyPasswordFragment);
    }

    /**
     * Uses the keyboard, description and password-change settings from the status reply.
     */
    private void downgradeToFrontVerifyPassword(String payToken, String payWay, FrontVerifyStatusData frontVerifyStatusData) {
        frontVerifyPassword(payToken, payWay, frontVerifyStatusData.isSafeKeyboard(),
                frontVerifyStatusData.getVerifyDesc(), frontVerifyStatusData.getModifyPwdUrl());
    }

    /**
     * A null info, or one that serializes to an empty string, returns without calling the
     * callback, so the caller's callback never fires. Otherwise the callback and timeout are
     * registered before the order call, so the reply can be matched to them.
     */
    public void placeOneKeyOrder(FrontVerifyResultInfo info, String timeOut, JDPayAuraHelper.OrderCallback callback) {
        if (info == null) {
            return;
        }
        String payInfo = GsonUtil.toJson(info, FrontVerifyResultInfo.class);
        if (!TextUtils.isEmpty(payInfo)) {
            try {
                JDPayAuraHelper.setCallback(callback, timeOut);
                // The settlement utility class is loaded by name and its static
                // submitOrder(String) is called. Any Throwable, such as the class or method not
                // being present, is tracked and the registered callback is removed.
                Class clazz = getApplication().getClassLoader().loadClass("com.jd.lib.settlement.fillorder.floor.utils.SettlementPayUtils");
                if (clazz != null) {
                    Method submitOrderMethod = clazz.getMethod("submitOrder", String.class);
                    submitOrderMethod.invoke(null, payInfo);
                }
            } catch (Throwable e) {
                BuryManager.getJPBury().onMethodFail("QUICK_PAY_ORDER_EXCEPTION", "-1", Log.getStackTraceString(e));
                e.printStackTrace();
                JDPayAuraHelper.setCallback(null, null);
            }
        }
    }

    //录制上报Bury
    public void initBury(PayData paydata) {
        // Tracks which password kind the account has, checked in order. Accounts with neither send
        // nothing, and missing config or account info returns quietly.
        if (paydata == null
                || paydata.getPayConfig() == null
                || paydata.getPayConfig().getAccountInfo() == null) {
            return;
        }
        //有手机支付密码上报 RISK_REVERSION1，否则有 PC 密码上报 RISK_REVERSION2
        if (paydata.getPayConfig().getAccountInfo().hasMobilePwd) {
            BuryWrapper.onEvent("RISK_REVERSION1");
        } else if (paydata.getPayConfig().getAccountInfo().hasPcPwd) {
            BuryWrapper.onEvent("RISK_REVERSION2");
        }
    }

    //埋点
    public void initDialogBury(ControlInfo controlInfo) {
        //遍历 controlInfo 把里面的btnLink都取出来，拼接以下，作为bury 的 id 上传
        try {
            // Collects each control's button link in list order, nulls included, and sends the
            // list's toString, for example "[a, null]". An empty control list still sends "[]".
            ArrayList<String> burylist = new ArrayList();
            if (controlInfo != null && ListUtil.isNotEmpty(controlInfo.controlList)) {
                for (CheckErrorInfo mCheckErrorInfo : controlInfo.controlList) {
                    if (mCheckErrorInfo != null) {
                        burylist.add(mCheckErrorInfo.btnLink);
                    }
                }
            }
            BuryWrapper.onEvent("DIALOG_BOX",burylist.toString());
        }catch (Exception e){
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,"e:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's name and avatar for the external-app banner. A null key or mode only logs
     * a warning and sends nothing; failures are traced and the banner keeps its defaults.
     */
    private void getUserNickName(String sessionKey, String sessionMode) {
        TraceBury trace = TraceBury.create("Counter_getUserNickName");
        if (sessionKey == null || sessionMode == null) {
            trace.w("sessionKey", sessionKey)
                    .w("mode", sessionMode)
                    .upload();
            return;
        }
        final CPGetUserInfoParam param = new CPGetUserInfoParam();
        param.setSessionKey(sessionKey);
        param.setMode(sessionMode);
        trace.i("param", param);
        NetService.getInstance().getUserBasicInfo(param, new NetCallback<CPUserInfoResultData>() {

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onSuccess(CPUserInfoResultData cpUserInfoResultData, String message) {
                // Progress is dismissed even though onStart shows none, and the banner is then
                // updated.
                dismissProgress();
                if (cpUserInfoResultData != null) {
                    updateUserInfo(cpUserInfoResultData);
                } else {
                    trace.w("userInfoResultData", null)
                            .upload();
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                trace.w("method", "onFailure")
                        .w("resultCode", resultCode)
                        .w("errorCode", errorCode)
                        .w("message", message)
                        .upload();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void updateUserInfo(CPUserInfoResultData userInfoResultData) {
        CPImageView userIcon = (CPImageView) mAccessBackground.findViewById(com.jd.lib.quanotor.R.id.jdpay_image_access_third_app_user_icon);
        TextView userNickName = (TextView) mAccessBackground.findViewById(com.jd.lib.quanotor.R.id.jdpay_image_access_third_app_user_nickname);
        // Only non-empty values replace what the layout shows by default.
        if (!StringUtils.isEmpty(userInfoResultData.getUserName())) {
            userNickName.setText(userInfoResultData.getUserName());
        }
        if (!StringUtils.isEmpty(userInfoResultData.getPicUrl())) {
            userIcon.setImageUrl(userInfoResultData.getPicUrl());
        }
    }

    /**
     * Asks the server to turn a web address into the address to open. A null argument only records
     * an error and opens nothing. An empty reply or a failure opens the original address instead,
     * so the page still opens when the service fails.
     */
    public void dealH5Url(String sessionkey, String sessionMode, String sourceUrl, boolean isInnerBrowser, boolean isFinish) {
        TraceBury trace = TraceBury.create("Counter_dealH5Url")
                .i("sessionKey", sessionkey)
                .i("mode", sessionMode)
                .i("url", sourceUrl)
                .i("isInternal", isInnerBrowser);

        if (sessionkey == null || sessionMode == null || sourceUrl == null) {
            trace.markError().upload();
            return;
        }

        final CPDealH5UrlRequestParam dealH5UrlRequestParam = new CPDealH5UrlRequestParam();
        dealH5UrlRequestParam.setSessionKey(sessionkey);
        dealH5UrlRequestParam.setMode(sessionMode);
        dealH5UrlRequestParam.setUrl(sourceUrl);

        trace.i("param", dealH5UrlRequestParam);

        NetService.getInstance().dealH5Url(dealH5UrlRequestParam, new NetCallback<CPDealH5UrlResultData>() {
            @Override
            public boolean onStart() {
                return showNetProgress(null);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onSuccess(CPDealH5UrlResultData cpDealH5UrlResultData, String message) {
                // A reply with an empty jump address opens nothing, since openBrowser ignores
                // empty addresses.
                if (cpDealH5UrlResultData != null) {
                    openBrowser(cpDealH5UrlResultData.getJumpUrl(), isInnerBrowser, isFinish);
                } else {
                    trace.e("dealH5UrlResultData", null)
                            .upload();

                    openBrowser(sourceUrl, isInnerBrowser, isFinish);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("errorCode", errorCode)
                        .e("message", message)
                        .upload();

                openBrowser(sourceUrl, isInnerBrowser, isFinish);
            }
        });
    }

    /**
     * Chooses where to open an address. Inner requests use the built-in browser. An https address
     * inside the host app found by inJDJRApp is opened through the host's share link. Everything
     * else, including a plain http address there, uses the built-in browser.
     */
    private void openBrowser(String sourceUrl, boolean isInnerBrowser, boolean isFinish) {
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }

        if (isInnerBrowser) {
            openInternalBrowser(sourceUrl, isFinish);
            return;
        }

        if (sourceUrl.startsWith("https") && JDPayDeviceUtil.inJDJRApp(this)) {
            String jumpUrl = "jdmobile://share?jumpType=8&jumpUrl=" + sourceUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(jumpUrl));
            // When the counter should end, the host page is opened with request code 10011, and
            // onActivityResult closes the counter on any return from it.
            if (isFinish) {
                startActivityForResult(intent, 10011);
            } else {
                startActivity(intent);
            }
        } else {
            openInternalBrowser(sourceUrl, isFinish);
        }
    }

    /**
     * Opens BrowserActivity with request code 10010; the closeSDK extra is added only when the
     * counter should end.
     */
    private void openInternalBrowser(String url, boolean isFinish) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        if (isFinish) {
            intent.putExtra("closeSDK", "2");
        }
        intent.setClass(this, BrowserActivity.class);
        startActivityForResult(intent, 10010);
    }

    /**
     * Opens an address without ending the counter afterwards.
     */
    public void openUrl(String url, boolean isInternal) {
        openUrl(url, isInternal, false);
    }

    /**
     * 是否需要处理h5 url
     */
    public void openUrl(String url, boolean isInternal, boolean finishSDK) {
        // With a session the address first goes through server processing in dealH5Url; without
        // one it is opened as given.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(RunningContext.SESSION_KEY)) {
            dealH5Url(RunningContext.SESSION_KEY, RunningContext.SESSION_MODE, url, isInternal, finishSDK);
        } else {
            openBrowser(url, isInternal, finishSDK);
        }

    }

    /**
     * 不需要处理h5 url
     */
    public void openUrlDirect(String url, boolean isInternal) {
        // Skips server processing and never ends the counter afterwards.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openBrowser(url, isInternal, false);
    }

    @Override
    public void onUiModeChange(int mode) {
    }

    private void notifyJDCNSwitchMode() {
    }
}
