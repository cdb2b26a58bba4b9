/*
 * Drives a password-verification screen that either only verifies the user or verifies and then
 * pays, depending on RunningContext.isFrontVerify(). start() sets up the view, and verifyAction()
 * sends the typed password through NetService.frontVerifyPwd. Its callback shares state with the
 * rest of the class: it toggles mPayData.canBack, writes mPayData.mPayStatus and sets
 * verifySuccess, which onFinish reads. On success, verify-only mode hands a FrontVerifyResultInfo
 * to the parent CounterActivity. Pay mode goes through toPay, which places an order and then calls
 * frontVerifyPay, while the callback's failure paths all meet in onMethodFailure.
 */
package com.talrinor.payment.quanotor.counter.ui.frontverifypassword;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.JDPayAuraHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.payloading.interf.FrontVerifyPayListener;

public class FrontVerifyPasswordPresenter implements FrontVerifyPasswordContract.Presenter{
    private static final String TAG = "FrontVerifyPasswordPresenter";
    private final FrontVerifyPasswordContract.View mView;
    private final PayData mPayData;
    private final String mPaymentType;
    /**
     * Passed unchanged as an argument to frontVerifyPwd with each verification request.
     */
    private final String requireUUID;
    private final String verifyDesc;
    private final String modifyPwdUrl;//忘记密码地址
    /**
     * Reset to false in onStart and set to true in onSuccess only when result data arrived. In pay
     * mode, onFinish closes the loading view and re-enables back only while this is false, so a
     * successful verify keeps loading up while toPay continues.
     */
    private boolean verifySuccess=false;

    public FrontVerifyPasswordPresenter(FrontVerifyPasswordContract.View view, PayData data, String paymentType, String requireUUID, String verifyDesc,String modifyPwdUrl) {
        this.mView=view;
        this.mPayData = data;
        this.mPaymentType=paymentType;
        this.requireUUID=requireUUID;
        // The view is given this presenter here, inside the constructor, so the view can call back
        // into it as soon as it exists.
        mView.setPresenter(this);
        this.verifyDesc = verifyDesc;
        this.modifyPwdUrl = modifyPwdUrl;
    }

    @Override
    public boolean isOneKeySet() {
        // Always reports false, whatever the pay data holds.
        return false;
    }

    @Override
    public void start() {
        mView.initView();
        mView.setTitle();
        // The tip view is shown only when a non-empty description was passed to the constructor;
        // otherwise the view keeps its default state.
        if(!TextUtils.isEmpty(verifyDesc)){
            mView.setCommonTipView(verifyDesc);
        }
        mView.showMobilePwd();
        mView.clickBlankSpaceHideKeyboard();
    }

    @Override
    public void onCreate() {
        // The page event name depends on the mode, so verify-only and verify-then-pay screens are
        // counted separately.
        if (RunningContext.isFrontVerify()) {
            BuryManager.getJPBury().onPage("QUICK_PAY_ONLY_VERIFY_PWD",FrontVerifyPasswordFragment.class);
        }else {
            BuryManager.getJPBury().onPage("QUICK_PAY_PAGE_VERIFY_PWD",FrontVerifyPasswordFragment.class);
        }
    }

    /**
     * 校验手机密码
     */
    @Override
    public void verifyAction() {
        // Without a parent activity there is nothing to show progress in or finish, so the request
        // is not sent at all and only an error event is logged.
        if (mView.getParentActivity() == null) {
            BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter" + "verifyAction() mView.getParentActivity() == null");
            return;
        }
        // Sends the session key and mode from RunningContext, the payment type, requireUUID and
        // the password currently typed in the view.
        NetService.getInstance().frontVerifyPwd(RunningContext.SESSION_KEY
                              ,RunningContext.SESSION_MODE
                              ,mPaymentType
                              ,requireUUID
                              ,mView.getMobilePwd()
                              ,new NetCtrlCallback<FrontVerifyResultData ,ControlInfo>() {
                    @Override
                    public boolean onStart() {
                        // Back navigation is blocked for the whole request. Returning true lets
                        // the request go ahead; returning false, after a failed network check,
                        // ends the flow instead.
                        mPayData.canBack = false;
                        verifySuccess = false;
                        if (mView.getParentActivity() != null) {
                            if (mView.getParentActivity().checkNetWork()) {
                                // Verify-only mode uses the activity's progress dialog, while pay
                                // mode uses the view's own loading animation; onFinish mirrors
                                // this split when closing them.
                                if (RunningContext.isFrontVerify()) {
                                    mView.getParentActivity().showNetProgress("");
                                } else {
                                    mView.loadingShowOrAnimationStart();
                                }
                                return true;
                            }
                            // With no network the whole screen exits at once, with a mode-specific
                            // failure status and the local code "local_001", instead of letting
                            // the user retry.
                            CounterActivity parentActivity= (CounterActivity) mView.getParentActivity();
                            if(RunningContext.isFrontVerify()){
                                mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                            }else{
                                mPayData.mPayStatus = "JDP_PAY_FAIL";
                            }
                            parentActivity.exit(mPayData.mPayStatus, "local_001", "\u7cfb\u7edf\u5f02\u5e38~\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
                        }
                        return false;
                    }

                    @Override
                    public void onFinish() {
                        // In verify-only mode the progress is always dismissed. In pay mode it is
                        // left up after a successful verify, because toPay's callbacks close it
                        // later.
                        if (mView.getParentActivity() != null) {
                            if (RunningContext.isFrontVerify()) {
                                mPayData.canBack = true;
                                mView.getParentActivity().dismissProgress();
                            } else {
                                if(!verifySuccess){
                                    mPayData.canBack = true;
                                    mView.loadingCloseOrAnimationStop();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(FrontVerifyResultData quickPaySetVerifyResultData ,String responseJson,ControlInfo controlInfo) {
                        // A result arriving after the view was detached is dropped, so nothing
                        // touches a view that is gone.
                        if(!mView.isViewAdded()){
                            BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter" + "verifyAction() onSuccess() !mView.isViewAdded()");
                            return;
                        }
                        // Null data closes the loading view but leaves verifySuccess false, so
                        // onFinish in pay mode also re-enables back and the user can retry.
                        if(quickPaySetVerifyResultData==null){
                            BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter" + "verifyAction() onSuccess() quickPaySetVerifyResultData == null");
                            mView.loadingCloseOrAnimationStop();
                            return;
                        }
                        verifySuccess=true;
                        // The password is cleared once the server accepts it, before either mode
                        // continues.
                        mView.clearPwd();
                        // Only the verify type and its data are copied into the result object
                        // passed on, both to verifyStatusFinish and to placeOneKeyOrder.
                        FrontVerifyResultInfo verifyResultInfo=new FrontVerifyResultInfo();
                        verifyResultInfo.setVerifyType(quickPaySetVerifyResultData.getVerifyType());
                        verifyResultInfo.setTdVerifyData(quickPaySetVerifyResultData.getTdVerifyData());
                        // Verify-only mode ends here: it records the success status and passes the
                        // result to the activity without placing any order.
                        if(RunningContext.isFrontVerify()){
                            BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_ONLY_VERIFY_PWD_SUCCESS",true);
                            mPayData.canBack = true;
                            mPayData.mPayStatus = "JDP_VERIFY_SUCCESS";
                            ((CounterActivity)mView.getParentActivity()).verifyStatusFinish(verifyResultInfo);
                        }else{
                            toPay(quickPaySetVerifyResultData,verifyResultInfo);
                        }
                    }

                    @Override
                    public void onFailure(int i, String code, String msg, ControlInfo controlInfo) {
                        BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter " + "verifyAction() onFailure() errorCode is " + code + " errorMsg is " + msg +" controlInfo=" +controlInfo + " " );
                        // All three failure callbacks share onMethodFailure after logging their
                        // code and message.
                        onMethodFailure(msg, controlInfo);
                    }

                    @Override
                    public void onInternalVerifyFailure(String code ,String msg) {
                        BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter " + "verifyAction() onInternalVerifyFailure() errorCode is " + code + " errorMsg is " + msg +" " );
                        // This failure carries no ControlInfo, so the error dialog gets null for
                        // it.
                        onMethodFailure(msg, null);
                    }

                    @Override
                    public void onVerifyFailure(String code,String msg, ControlInfo controlInfo) {
                        BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter " + "verifyAction() onVerifyFailure() errorCode is " + code + " errorMsg is " + msg +" controlInfo=" +controlInfo + " " );
                        onMethodFailure(msg, controlInfo);
                    }

                    @Override
                    public void onSMS(FrontVerifyResultData frontVerifyResultData, String s, ControlInfo controlInfo) {

                    }

                }
        );
    }


    /**
     * This is the shared failure path. It clears the password, re-enables back, stops loading and
     * shows the server message in a dialog with the control info, which can drive
     * onControlButtonClick. A detached view is skipped.
     */
    private void  onMethodFailure(String msg, ControlInfo controlInfo){
        if(!mView.isViewAdded()){
            BuryManager.getJPBury().e("FRONTVERIFYPASSWORDPRESENTER_ERROR", "FrontVerifyPasswordPresenter" + "onMethodFailure() !mView.isViewAdded()");
            return;
        }
        mView.clearPwd();
        mPayData.canBack=true;
        mView.loadingCloseOrAnimationStop();
        mView.showErrorDialog(msg, controlInfo);
    }

    /**
     * Runs in pay mode after a successful verify. It places an order with the timeout from the
     * verify result and, once the order exists, pays with the verify result's settle token.
     */
    private void toPay(final FrontVerifyResultData quickPaySetVerifyResultData, final FrontVerifyResultInfo verifyResultInfo){
        BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_VERIFY_PWD_SUCCESS");
        final CounterActivity parentActivity= (CounterActivity) mView.getParentActivity();
        // Bailing out here leaves the loading view up and back disabled, since onFinish skipped
        // them because verifySuccess was true.
        if(parentActivity==null || verifyResultInfo==null){
            BuryManager.getJPBury().e("FrontVerifyPasswordPresenter_toPay_ERROR", "FrontVerifyPasswordPresenter " + "toPay 240 parentActivity == null || verifyResultInfo == null");
            return;
        }
        parentActivity.placeOneKeyOrder(verifyResultInfo, quickPaySetVerifyResultData.getPayParamTimeOut(), new JDPayAuraHelper.OrderCallback() {
            @Override
            public void onSuccess(final JDPayAuraHelper.FrontOrderInfo frontOrderInfo) {
                // The parent is checked again because the order completes asynchronously and the
                // screen may have gone.
                if (mView.getParentActivity() == null) {
                    return;
                }
                parentActivity.frontVerifyPay(frontOrderInfo, quickPaySetVerifyResultData.getSettleToken(),new FrontVerifyPayListener() {
                    @Override
                    public void finish(CPPayResponse cpPayResponse) {
                        BuryManager.getJPBury().onMethodSuccess("QUICK_PAY_VERIFY_PWD_PAY_SUCCESS",true);
                        // Back is allowed again, and the view gets the pay response to show its
                        // completed-loading state.
                        mPayData.canBack = true;
                        mView.payLoadingOk(cpPayResponse);
                    }

                    @Override
                    public void failure(boolean isExitPayOld) {
                        BuryManager.getJPBury().onMethodFail("QUICK_PAY_VERIFY_PWD_PAY_FAILURE","-1","");
                        mPayData.canBack = true;
                        mView.loadingCloseOrAnimationStop();
                        // The loading view always stops. Only when isExitPayOld is set does the
                        // flow mark the payment failed and leave; otherwise the user stays on this
                        // screen.
                        if(isExitPayOld){
                            mPayData.setPayStatusFail();
                            parentActivity.payStatusFinish(null,null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(JDPayAuraHelper.FrontError e) {
                if (mView.getParentActivity() == null) {
                    BuryManager.getJPBury().e("FrontVerifyPasswordPresenter_onFailure_ERROR", "FrontVerifyPasswordPresenter " + "onFailure 281 mView.getParentActivity() == null");
                    return;
                }
                // An order failure is handed whole to the activity's exitSdk, which decides how
                // the SDK exits.
                parentActivity.exitSdk(e);
            }

            @Override
            public void onTimeout() {
                if(!mView.isViewAdded()){
                    BuryManager.getJPBury().e("FrontVerifyPasswordPresenter_onTimeout_ERROR", "FrontVerifyPasswordPresenter " + "onTimeout 291 !mView.isViewAdded()");
                   return;
                }
                BuryManager.getJPBury().onMethodFail("QUICK_PAY_ORDER_TIMEOUT"
                        , "-1"
                        , "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                // The same failure text that was logged is shown as a toast before the flow
                // finishes with a failed status.
                ToastUtil.showText("\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                mPayData.canBack = true;
                mView.clearPwd();
                mView.loadingCloseOrAnimationStop();
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                parentActivity.payStatusFinish(null,null);
            }
        });
    }

    /**
     * 忘记密码
     */
    @Override
    public void forgetMobilePwd() {
        // Nothing happens when no forgot-password address was supplied or the activity is gone.
        if (mView.getParentActivity() == null || TextUtils.isEmpty(modifyPwdUrl)){
            return;
        }
        ((CounterActivity) mView.getParentActivity()).openUrl(modifyPwdUrl, false);
    }

    @Override
    public void finishPay(CPPayResponse response) {
        if (mView.getParentActivity() == null){
            return;
        }
        // Back is re-enabled before the activity takes over finishing with the pay response.
        mPayData.canBack = true;
        ((CounterActivity) mView.getParentActivity()).finishPay(response);
    }

    /**
     * 取消支付
     */
    @Override
    public void abandonPay() {
        if (mView.getParentActivity() == null){
            return;
        }
        // The cancel status and the finishing call both follow the mode, so a verify-only cancel
        // goes to verifyStatusFinish with no result.
        if (RunningContext.isFrontVerify()) {
            mPayData.mPayStatus = "JDP_VERIFY_CANCEL";
            ((CounterActivity) mView.getParentActivity()).verifyStatusFinish(null);
        }else{
            mPayData.mPayStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) mView.getParentActivity()).payStatusFinish(null,null);
        }
    }


    @Override
    public void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo dialogButtonInfo) {
        // Dialog button handling is delegated to the ControlInfo itself, with this fragment, the
        // shared pay data and a new, empty CPPayInfo on each click.
        controlInfo.onButtonClick(mView.getFragment(), dialogButtonInfo, mPayData, new CPPayInfo());
    }
}
