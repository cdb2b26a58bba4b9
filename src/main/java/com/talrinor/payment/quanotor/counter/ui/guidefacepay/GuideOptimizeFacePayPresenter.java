/*
 * Drives the face-pay open/close screen: it renders PaySetInfo and PayWayResultData into the view,
 * runs face identity verification through FaceManager, then sends an "open" or "close" request
 * through NetHelper.unifiedSwitch using PayData's request param. A server result goes one of two
 * ways. When the screen came from the pay guide, the session ends as a pay success through
 * openFacePayResult. Otherwise the face-pay remark is updated and the user is returned to
 * PaySetPaywayFragment. A return that cannot commit a fragment transaction right away is queued in
 * mResumeActions and run at the end of start(). While a request is in flight, mPayData.canBack is
 * false.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefacepay;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 首次支付页面开启免密付款
 */
public class GuideOptimizeFacePayPresenter implements GuideOpenFacePayContract.Presenter {
    /**
     * FIFO of deferred navigation. backPaySet adds to it when the view cannot commit a
     * transaction, and start() empties it after the screen is redrawn.
     */
    private final Queue<Runnable> mResumeActions = new ArrayDeque<>();
    @NonNull
    protected GuideOpenFacePayContract.View mView;
    /**
     * The full-screen layout reads the open state and protocol URL from this. The second and third
     * constructors leave it unset; switchSuccess replaces it from the refreshed pay config.
     */
    @Nullable
    private PayWayResultData mPayWayResultData;
    /**
     * Source of the screen texts, logos, account param and the stored face token and business id.
     * The third constructor leaves it unset.
     */
    @Nullable
    private PaySetInfo mPaySetInfo;
    @Nullable
    protected PayData mPayData;

    /**
     * This flag is checked in almost every outcome path to decide whether the result ends the
     * whole pay session.
     */
    @Override
    public boolean isComePayGuide(){
        return mPayData.getControlViewUtil().isComePayGuide();
    }

    /**
     * Caches the PaySetInfo carried by payWay. setPresenter runs last, so the view only receives a
     * presenter whose fields are already set.
     */
    public GuideOptimizeFacePayPresenter(@NonNull GuideOpenFacePayContract.View view,
                                         @NonNull PayWayResultData payWay, @Nullable PayData payData) {
        mView = view;
        mPayWayResultData = payWay;
        mPaySetInfo = payWay.getPaySetInfo();
        mPayData = payData;
        mView.setPresenter(this);
    }


    /**
     * Takes the PaySetInfo directly. mPayWayResultData stays unset until a successful switch.
     */
    public GuideOptimizeFacePayPresenter(@NonNull GuideOpenFacePayContract.View mView, @Nullable PaySetInfo paySetInfo, @Nullable PayData mPayData) {
        this.mView = mView;
        this.mPaySetInfo = paySetInfo;
        this.mPayData = mPayData;
        this.mView.setPresenter(this);
    }

    /**
     * Puts the view into verify mode before registering, and sets neither PaySetInfo nor
     * PayWayResultData.
     */
    public GuideOptimizeFacePayPresenter(@NonNull GuideOpenFacePayContract.View mView, @Nullable PayData mPayData) {
        this.mView = mView;
        this.mPayData = mPayData;
        this.mView.setVerifyFacePay(true);
        this.mView.setPresenter(this);
    }

    /**
     * Order matters: title bar, then content, then any queued navigation, so a deferred return
     * runs only after the screen is refreshed.
     */
    @Override
    public void start() {
        mView.showTitleBar(mPaySetInfo.getTitle(), mPaySetInfo.getNotSetInfo());
        updateViewData();
        Runnable task;
        // poll() removes each action as it runs. The queue ends empty, and an action added during
        // the loop also runs here.
        while ((task = mResumeActions.poll()) != null) {
            task.run();
        }
    }

    @Override
    public void updateViewData() {
        // Picks the logo for the current theme: the dark-mode logo in dark mode, otherwise the
        // bright one.
        String headerLogoUrl = RunningContext.isDarkMode() ? mPaySetInfo.getDarkModeLogo() : mPaySetInfo.getBrightModeLogo();
        // Full screen uses the server open state for the button and protocol, and shows mainDesc
        // and subDesc. The compact layout passes false for both, adds the "not set" button and
        // uses desc plus the PaySetInfo protocol URL.
        if (mView.isFullScreen()) {//全屏展示
            mView.showButton(mPaySetInfo.getButtonText(), mPayWayResultData.isOpen());
            mView.showLogo(headerLogoUrl);
            mView.showMainDesc(mPaySetInfo.getMainDesc());
            mView.showSubDesc(mPaySetInfo.getSubDesc());
            mView.showProtocolDescription(getProtocolUrlDesc(), mPayWayResultData.getProtocolUrl(), mPayWayResultData.isOpen());
        } else {
            mView.showButton(mPaySetInfo.getButtonText(), false);
            mView.showNotSetButton(mPaySetInfo.getNotSetInfo());
            mView.showLogo(headerLogoUrl);
            mView.showMainDesc(mPaySetInfo.getDesc());
            mView.showProtocolDescription(getProtocolUrlDesc(), mPaySetInfo.getProtocalUrl(), false);
        }
        setBottomLogo();
    }

    /**
     * The hide check and the full-screen show check are independent. Both run in order, so the
     * show call comes after any hide.
     */
    private void setBottomLogo() {
        if (RunningContext.isHideBrand()) {//是否隐藏品牌
            mView.hideBottomLogo();
        }

        if (mView.isFullScreen() && isPayBottomDescNonEmpty()) {//全屏展示
            mView.showBottomLogo(payBottomDesc());
        }
    }

    @Override
    public String getProtocolUrlDesc() {
        return mPaySetInfo != null && !StringUtils.isEmpty(mPaySetInfo.getShowDesc()) ? mPaySetInfo.getShowDesc() : null;
    }

    @Override
    public boolean isPayBottomDescNonEmpty() {
        return (mPayData!=null)&&mPayData.isPayBottomDescNonEmpty();
    }

    @Override
    public String payBottomDesc() {
        return isPayBottomDescNonEmpty() ? mPayData.getPayConfig().getNewBottomDesc() : null;
    }

    @Override
    public void onNotSetClick() {
        if (mView.getActivityContext() != null && mPayData != null && mPayData.mPayResponse != null
                && mPayData.mPayResponse.displayData != null) {
            mPayData.mPayResponse.displayData.setNeedSet(false);
            ((CounterActivity) mView.getActivityContext()).finishPay(mPayData.mPayResponse);
        }
    }

    @Override
    public void clickOnSetButton(boolean isOpen) {
        if (isOpen) {
            unifiedSwitch("close", mPaySetInfo.getFaceToken(), mPaySetInfo.getFaceBusinessId());
        } else {
            mView.checkCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo errorInfo) {
    }

    /**
     * The monitor under FACE_ID_VERIFY_OPEN records exactly one outcome per callback. Only
     * onSuccess continues to the server. The other callbacks end the session through
     * openFacePayResult when coming from the pay guide; otherwise they leave the screen as it is.
     * The businessId and token are read from mPaySetInfo before verification starts.
     */
    @Override
    public void guideOpenFacePay() {
        if (mView.getActivityContext() == null) {
            return;
        }
        final MethodMonitor monitor = MethodMonitor.obtain("FACE_ID_VERIFY_OPEN");
        if (mPayData != null && mPayData.mPayResponse != null) {
            final String businessId = mPaySetInfo.getFaceBusinessId();
            final String token = mPaySetInfo.getFaceToken();
            FaceManager.FaceCallback callback = new FaceManager.FaceCallback() {
                @Override
                public void onSuccess(String token) {
                    monitor.onSuccess();
                    unifiedSwitch("open", token, businessId);
                }

                @Override
                public void onNoPermission() {
                    // A missing permission shows the generic failure toast. Cancel (below) shows
                    // none.
                    monitor.onFailure(-1, "没有权限");
                    ToastUtil.showText(mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_open_face_pay_failure));
                    if (mPayData.getControlViewUtil().isComePayGuide()) {
                        openFacePayResult();
                    }
                }

                @Override
                public void onCancel() {
                    BuryWrapper.onEvent("GUIDE_OPEN_FACE_PAY_CANCEL");
                    monitor.onFailure(-1, "用户取消");
                    if (mPayData.getControlViewUtil().isComePayGuide()) {
                        openFacePayResult();
                    }
                }

                @Override
                public void onFailure(int errCode, String errR, String traceId, String token) {
                    BuryWrapper.onEvent("GUIDE_OPEN_FACE_PAY_FAILURE", String.valueOf(errCode));
                    ToastUtil.showText(mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_open_face_pay_failure));
                    monitor.onFailure(errCode, errR);
                    if (mPayData.getControlViewUtil().isComePayGuide()) {
                        openFacePayResult();
                    }
                }

                @Override
                public void onException(Throwable e) {
                    BuryWrapper.onEvent("GUIDE_OPEN_FACE_PAY_FAILURE", Log.getStackTraceString(e));
                    ToastUtil.showText(mView.getActivityContext().getResources().getString(com.jd.lib.quanotor.R.string.jdpay_guide_open_face_pay_failure));
                    monitor.onError(e);
                    if (mPayData.getControlViewUtil().isComePayGuide()) {
                        openFacePayResult();
                    }
                }
            };
            // Verification runs asynchronously. All further flow happens inside the callback
            // above.
            FaceManager.getInstance().identity(mView.getActivityContext(), businessId, token, callback);
        } else {
            // Only logs when PayData or its pay response is missing. No callback fires and the
            // screen stays as it is.
            BuryManager.getJPBury().e("GuideOptimizeFacePayPresenter_guideOpenFacePay_ERROR", "GuideOptimizeFacePayPresenter guideOpenFacePay 173 mPayData == null || mPayData.mPayResponse == null");
        }
    }

    /**
     * Builds and sends the open/close request. With no request param in PayData, the call just
     * ends the pay-guide session, or does nothing outside the guide.
     */
    private void unifiedSwitch(String opType, String faceToken, String faceBusinessId) {
        if (mPayData.getRequestParam() == null) {
            if (mPayData.getControlViewUtil().isComePayGuide()) {
                openFacePayResult();
            }
            return;
        }
        CPFreeCheckParam smallFreeParam = mPayData.counterProcessor.getCPSmallFreeParam();
        String payToken = null;
        String appId = null;
        // Account source precedence: PaySetInfo (appId fixed to "quanotor"), then the small-free
        // param, then the order pay param. If all are empty, payToken and appId stay null.
        if (!TextUtils.isEmpty(mPaySetInfo.getAccountParam())) {
            payToken = mPaySetInfo.getAccountParam();
            appId = "quanotor";
        } else if (!TextUtils.isEmpty(smallFreeParam.getAccountParam())) {
            payToken = smallFreeParam.getAccountParam();
            appId = smallFreeParam.getBizId();
        } else if (!TextUtils.isEmpty(mPayData.counterProcessor.getCPOrderPayParam().payParam)) {
            payToken = mPayData.counterProcessor.getCPOrderPayParam().payParam;
            appId = mPayData.counterProcessor.getCPOrderPayParam().appId;
        }
        // Fields are set on the object returned by getRequestParam. The pay-way type is fixed to
        // "jdFacePay", and opType is "open" or "close".
        CPFreeCheckParam requestParam = mPayData.getRequestParam();
        requestParam.setAccountParam(payToken);
        requestParam.setBizId(appId);
        requestParam.setPayWayType("jdFacePay");
        requestParam.setOpType(opType);
        // The pin always comes from the small-free param, whichever source supplied the account
        // param.
        requestParam.setPin(smallFreeParam.getPin());
        // The biz token key comes from mPayWayResultData and is set only when PayData reports a
        // non-empty key.
        if (mPayData.isBizTokenKeyNonEmpty()) {
            requestParam.setBizTokenKey(mPayWayResultData.getBizTokenKey());
        }
        requestParam.setSessionKey(RunningContext.SESSION_KEY);
        requestParam.setMode(RunningContext.SESSION_MODE);
        requestParam.setFaceVerifyToken(faceToken);
        requestParam.setFaceBusinessId(faceBusinessId);
        NetHelper.unifiedSwitch(new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData).requestParam(requestParam),
                new BusinessCallback<PayWayResultData, ControlInfo>() {
                    // Back navigation is disabled while loading and re-enabled in dismissLoading.
                    @Override
                    public void showLoading() {
                        mPayData.canBack = false;
                        mView.showProgress();
                    }

                    @Override
                    public boolean preCall() {
                        // Hands the NetUtil.checkNetWork() result to NetHelper as the pre-call
                        // check.
                        return NetUtil.checkNetWork();
                    }

                    @Override
                    public void dismissLoading() {
                        mPayData.canBack = true;
                        mView.dismissProgress();
                    }

                    @Override
                    public void onSuccess(PayWayResultData businessData, String msg, ControlInfo controlInfo) {
                        switchSuccess(businessData, msg);
                    }

                    @Override
                    public void onFailure(int controlCode, String action, String msg, ControlInfo controlInfo) {
                        // Business failures carry a ControlInfo that may describe a dialog to
                        // show.
                        switchOnVerifyFailure(msg, controlInfo);
                    }

                    @Override
                    public void onSMS(PayWayResultData businessData, String msg, ControlInfo controlInfo) {
                    }

                    @Override
                    public void onFailure(String msg, Throwable exp) {
                        BuryManager.getJPBury().onException("GuideOptimizeFacePayPresenter_onFailure_ERROR", "GuideOptimizeFacePayPresenter onFailure 298  msg=" + msg + " ", exp);
                        ToastUtil.showText(msg);
                        if (mPayData.getControlViewUtil().isComePayGuide()) {
                            openFacePayResult();
                        }
                    }
                });
    }

    /**
     * Stores the returned data into the pay config and re-reads mPayWayResultData from it, so
     * later renders show the new state. In the guide flow it records a success or failure event
     * from isOpen, then always ends the session. Outside the guide, isOpen picks the remark, e.g.
     * a "close" request answered with isOpen false goes to closeFacePaySuccess.
     */
    private void switchSuccess(PayWayResultData payWayResultData, String msg) {
        if (mView == null || mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("GuideOptimizeFacePayPresenter_switchSuccess_ERROR", "GuideOptimizeFacePayPresenter switchSuccess 329 mView == null || mView.getActivityContext() == null");
            return;
        }
        ToastUtil.showText(msg);
        if (mPayData.counterProcessor != null) {
            mPayData.setPayWayResultDataPayConfig(payWayResultData);
            mPayWayResultData = mPayData.getPayConfig().getPayWayResultData();
        }
        if (mPayData.getControlViewUtil().isComePayGuide()) {
            if (payWayResultData.isOpen()) {
                BuryWrapper.onEvent("GUIDE_OPEN_FACE_PAY_SUCCESS");
            } else {
                BuryWrapper.onEvent("GUIDE_OPEN_FACE_PAY_FAILURE");
            }
            openFacePayResult();
        } else {
            if (!payWayResultData.isOpen()) {
                closeFacePaySuccess();
            } else {
                openFacePaySuccess();
            }
        }
    }

    /**
     * When entered from payment settings, it asks for pay data to be refreshed, sets the enabled
     * remark, then returns to the setting page.
     */
    private void openFacePaySuccess() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("GuideOptimizeFacePayPresenter_openFacePaySuccess_ERROR", "GuideOptimizeFacePayPresenter openFacePaySuccess 360 mView.getActivityContext() == null");
            return;
        }
        if (mPayData.getControlViewUtil().isFromPaymentSetting()) {
            mPayData.getControlViewUtil().setPreParePayFreshData(true);
        }
        mPayData.getControlViewUtil().setPayWayInfoFacePayRemark("已开启");
        backPaySet();
    }

    /**
     * Navigates now if the view can commit a transaction. Otherwise the same navigation is queued
     * and run by the next start().
     */
    private void backPaySet() {
        if (mView.canCommitTransaction()) {
            mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
        } else {
            mResumeActions.add(new Runnable() {
                @Override
                public void run() {
                    mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
                }
            });
        }
    }

    /**
     * Mirrors openFacePaySuccess but sets the not-enabled remark.
     */
    private void closeFacePaySuccess() {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("GuideOptimizeFacePayPresenter_closeFacePaySuccess_ERROR", "GuideOptimizeFacePayPresenter closeFacePaySuccess 371 mView.getActivityContext() == null");
            return;
        }
        if (mPayData.getControlViewUtil().isFromPaymentSetting()) {
            mPayData.getControlViewUtil().setPreParePayFreshData(true);
        }
        mPayData.getControlViewUtil().setPayWayInfoFacePayRemark("未开启");
        backPaySet();
    }

    /**
     * Logs first, even when the context is gone. With no control list it toasts the message and
     * may end the guide session. With a control list it records the dialog event, then shows an
     * error dialog whose main button runs the dialog's default action for the button link.
     */
    private void switchOnVerifyFailure(String msg, ControlInfo controlInfo) {
        BuryManager.getJPBury().e("GuideOptimizeFacePayPresenter_switchOnVerifyFailure_ERROR", "GuideOptimizeFacePayPresenter switchOnVerifyFailure 318  message=" + msg + " controlInfo=" + controlInfo + " ");
        if (mView.getActivityContext() == null) {
            return;
        }
        if (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)) {
            ToastUtil.showText(msg);
            if (mPayData.getControlViewUtil().isComePayGuide()) {
                openFacePayResult();
            }
        } else {
            ((CounterActivity) (mView.getActivityContext())).initDialogBury(controlInfo);
            PayNewErrorDialog mNewErrorDialog = new PayNewErrorDialog(mView.getActivityContext());
            mNewErrorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onMainClick(CheckErrorInfo errorInfo) {
                    mNewErrorDialog.defaultBtnClick(errorInfo.btnLink);
                }

                @Override
                public void onDismiss() {

                }
            });
            processErrorControl(msg, controlInfo, mNewErrorDialog);
        }
    }

    /**
     * Falls back to a toast when the control info or the dialog is null.
     */
    public void processErrorControl(String msg, ControlInfo controlInfo, PayNewErrorDialog mNewErrorDialog) {
        if (controlInfo == null || mNewErrorDialog == null) {
            ToastUtil.showText(msg);
            return;
        }
        mNewErrorDialog.showControlDialog(controlInfo);
    }

    /**
     * In the guide flow, success, failure and cancel all end here. It sets the status string
     * "JDP_PAY_SUCCESS" and asks CounterActivity to close the SDK after a delay. It does nothing
     * without PayData or a context.
     */
    private void openFacePayResult() {
        if (mPayData == null) {
            return;
        }
        if (mView.getActivityContext() == null) {
            return;
        }
        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
        ((CounterActivity) (mView.getActivityContext())).delayCloseSdk("");
    }
}
