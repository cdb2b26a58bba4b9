/*
 * Collects a payment password for a front verification screen, using either a secure keyboard
 * library input or an in-app custom numeric keyboard, chosen by
 * RunningContext.SECURE_KEYBOARD_CANUSE. The presenter drives the screen through the contract view
 * methods. When either input reports that entry is finished, the fragment calls
 * presenter.verifyAction, and the presenter then reads the value back through getMobilePwd.
 * Loading, success, error and abandon-pay dialogs are shown on the presenter's request. Screen
 * capture is blocked from onResume and restored in onStop, and initView must run after
 * onCreateView because it looks up every widget in mView.
 */
package com.talrinor.payment.quanotor.counter.ui.frontverifypassword;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.lib.quanotor.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.branorio.safekeyboard.edit.PwdEditText;
import com.branorio.safekeyboard.keyboard.KeyboardListener;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JDPayScreenCapture;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.dialog.JDPayLoadingDialog;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * View half of the front verify password contract: it keeps no verification logic of its own and
 * forwards user actions (finished input, forget password, error buttons, abandon) to mPresenter.
 */
public class FrontVerifyPasswordFragment extends CPFragment implements FrontVerifyPasswordContract.View {

    /**
     * Root container whose laid-out height sizes the loading dialog; setScreenHeight may enlarge
     * it, and clickBlankSpaceHideKeyboard puts a click listener on it.
     */
    private RelativeLayout mRootLayout;
    private View mView;
    private CPTitleBar mTitleBar = null;
    // 密码输入框
    private CPMobilePwdInput mMobilePwdInput;

    //安全键盘对象
    private PwdEditText mSecureMobilePwdInput;

    // 自定义键盘
    private CPSecurityKeyBoard mKeyBoard;

    /**
     * Null until setPresenter is called; most call sites check for null, but the forget-password
     * listener does not.
     */
    private FrontVerifyPasswordContract.Presenter mPresenter;

    // 普通提示文案
    private CPTextView mCommonTips;
    //忘记密码点击
    private CPTextView mForgetPwdText;

    /**
     * A new instance is built for each error that carries a control list; onStop drops the
     * reference.
     */
    private PayNewErrorDialog errorDialog;
    //退出支付dialog
    private CPDialog exitDialog;
    /**
     * Created lazily once the root layout has a height, so it stays null until the runnable posted
     * by setLoadingDialog runs; callers check for null before using it.
     */
    private JDPayLoadingDialog mDialog;

    //是否正在使用安全键盘，为true使用安全键盘，为false使用自定义键盘
    private boolean isSecureKeyBord = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets onCreate only if setPresenter was called before the fragment was
        // created.
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jdpay_front_verify_pwd_fragment, container, false);
        // Posting runs the keyboard mode switch on a later pass of the UI message loop rather than
        // during inflation.
        mView.post(new Runnable() {
            @Override
            public void run() {
                notifyKeyboardUiMode();
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        // Blocks screenshots before the presenter starts; onStop undoes this with
        // resumeScreenCapture.
        JDPayScreenCapture.forbiddenScreenCapture(mActivity);
        if (mPresenter != null) {
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the secure keyboard is hidden on pause; the custom keyboard is a view inside the
        // layout and keeps its state.
        hideSecureKeyBord();
    }

    @Override
    public void setPresenter(FrontVerifyPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 通知键盘UI模式
     */
    private void notifyKeyboardUiMode() {
        // A UI mode of 0 selects the normal keyboard look; any other mode, or a missing app
        // binder, selects dark mode. Any Throwable is caught and printed, so a keyboard library
        // failure does not stop the view from showing.
        try {
            // 键盘配置UI模式的方法
            if (UIContralUtil.getInstance().getAppBinder() != null && UIContralUtil.getInstance().getAppBinder().getUiMode()
                    == 0) {
                KeyboardUiMode.dynamicToNormalMode();
            } else {
                KeyboardUiMode.dynamicToDarkMode();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // Relies on mView from onCreateView; calling this earlier would throw a
        // NullPointerException.
        mRootLayout = (RelativeLayout) mView.findViewById(R.id.jdpay_front_verify_layout);
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_front_verify_pwd_titlebar);
        mCommonTips = (CPTextView) mView.findViewById(R.id.jdpay_front_verify_pwd_message);
        //安全键盘输入框
        mSecureMobilePwdInput = (PwdEditText) mView.findViewById(R.id.jdpay_front_verify_mobile_secure_paypwd);
        //自定义键盘输入框
        mMobilePwdInput = (CPMobilePwdInput) mView.findViewById(R.id.jdpay_front_verify_mobile_paypwd);
        mForgetPwdText = (CPTextView) mView.findViewById(R.id.jdpay_front_verify_forget_pwd);
        mKeyBoard = (CPSecurityKeyBoard) mView.findViewById(R.id.security_keyboard);

        // The custom keyboard starts hidden and is bound to the custom password input in numeric
        // mode; showMobilePwd decides later whether it is shown.
        mKeyBoard.init(mActivity);
        mKeyBoard.hideCustomKeyboard();

        mKeyBoard.registerEditText(mMobilePwdInput, KeyboardUtil.KeyMode.MODE_NUM);
        mForgetPwdText.setOnClickListener(forgetPwd);

        // The loading dialog needs the root layout's measured height, so it is created after
        // layout rather than here.
        setLoadingDialog();

    }

    private void setLoadingDialog() {
        if (mRootLayout == null) {
            return;
        }
        // Posting defers getHeight until after layout, when it no longer returns 0. The null check
        // means the dialog is created only once, even if initView runs again.
        mRootLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = mRootLayout.getHeight();
                if (mDialog == null) {
                    mDialog = JDPayLoadingDialog.create(mActivity, height);
                }
            }
        });
    }

    /**
     * Calls the presenter without a null check, so setPresenter must have run before the user can
     * tap this text.
     */
    private View.OnClickListener forgetPwd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.forgetMobilePwd();
        }
    };

    @Override
    public void setScreenHeight(float height) {
        if (mRootLayout != null) {
            try {
                // The new height is applied only when it exceeds 65% of the screen height; with a
                // 2000 px screen the threshold is 1300, so 1200 is ignored and 1500 becomes the
                // root height. A cast failure from a different parent layout type is caught and
                // printed.
                if (height > RunningContext.sScreenHeight * 0.65) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRootLayout.getLayoutParams();
                    layoutParams.height = (int) height;
                    mRootLayout.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTitle() {
        // Does nothing without a host activity. The back icon casts the host to CounterActivity,
        // so this screen must be hosted there.
        if (mActivity == null) {
            return;
        }

        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.counter_mobile_paypwd_check_title));
        mTitleBar.getTitleRightImg().setVisibility(View.GONE);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);

        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CounterActivity)mActivity).onBackPressed();

            }
        });
        mTitleBar.setTitleTxtSize(20);
        mTitleBar.setTitleBackground(1);

        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void showMobilePwd() {
        // The flag is reset here and set to true only in setSecureKeyBord, so afterwards it says
        // which keyboard this screen is actually using.
        isSecureKeyBord = false;
        // In the secure branch the custom keyboard and its input are hidden. Otherwise the custom
        // input gets focus, masked password display and the finish listener, and the custom
        // keyboard is shown.
        if (RunningContext.SECURE_KEYBOARD_CANUSE) {
            mKeyBoard.setVisibility(View.GONE);
            mMobilePwdInput.setVisibility(View.GONE);
            mSecureMobilePwdInput.setVisibility(View.VISIBLE);
            setSecureKeyBord();
        } else {
            mSecureMobilePwdInput.setVisibility(View.GONE);
            mMobilePwdInput.setVisibility(View.VISIBLE);
            mMobilePwdInput.requestFocus();
            mMobilePwdInput.setPassword(true);
            mKeyBoard.setVisibility(View.VISIBLE);
            mKeyBoard.showCustomKeyboard(mMobilePwdInput);
            mMobilePwdInput.setTextInputListener(mMobilePwdInputListener);
        }
    }

    /**
     * Focuses the secure input and shows its keyboard. The finish callback ignores the entered
     * string, because the presenter fetches the encrypted content later through getMobilePwd. If
     * the library throws, a bury event is logged and isSecureKeyBord stays true.
     */
    private void setSecureKeyBord() {
        isSecureKeyBord = true;
        mSecureMobilePwdInput.requestFocus();
        try {
            mSecureMobilePwdInput.setFinishCallback(new KeyboardListener() {
                @Override
                public void onFinish(String s) {
                    if (mPresenter != null) {
                        mPresenter.verifyAction();
                    }
                }

                @Override
                public void onInputDelete() {
                }

                @Override
                public void onDeleteAll() {
                }
            });

            mSecureMobilePwdInput.showKeyboard();
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_INPUT_EXCEPTION", e.toString());
        }

    }


    // 密码输入listener
    private CPMobilePwdInput.TextInputListener mMobilePwdInputListener = new CPMobilePwdInput.TextInputListener() {
        // Fires when the custom input reports complete entry and starts the same verification path
        // as the secure keyboard's onFinish.
        @Override
        public void onTextInputFinished() {
            if (mPresenter != null) {
                mPresenter.verifyAction();
            }
        }
    };

    @Override
    public void setCommonTipView(String message) {
        // A null or empty message leaves the tip unchanged; it does not hide or clear a tip shown
        // earlier.
        if (!TextUtils.isEmpty(message)) {
            mCommonTips.setVisibility(View.VISIBLE);
            mCommonTips.setText(message);
        }
    }

    /**
     * Reopens whichever keyboard isSecureKeyBord names, and only when it is not already showing.
     * Used when an error dialog is dismissed.
     */
    private void showKeyBord() {
        if (isSecureKeyBord) {
            if (mSecureMobilePwdInput != null && !mSecureMobilePwdInput.isKeyboardShowing()) {
                try {
                    mSecureMobilePwdInput.showKeyboard();
                    mSecureMobilePwdInput.requestFocus();
                } catch (Exception e) {
                    BuryWrapper.onEvent("SECURE_KEYBORD_SHOW_EXCEPTION", e.toString());
                }

            }
        } else {
            if (mKeyBoard != null && mKeyBoard.getVisibility() != View.VISIBLE) {
                mKeyBoard.showCustomKeyboard(mMobilePwdInput);
                mMobilePwdInput.requestFocus();
            }
        }
    }

    /**
     * Mirror of showKeyBord: hides only the keyboard type currently in use, and does nothing if it
     * is not visible.
     */
    @Override
    public void hideKeyboard() {
        if (isSecureKeyBord) {
            hideSecureKeyBord();
        } else {
            if (mKeyBoard != null && mKeyBoard.isCustomKeyboardVisible()) {
                mKeyBoard.hideCustomKeyboard();
            }
        }
    }

    /**
     * Library exceptions are reported as bury events instead of being thrown, because this also
     * runs from onPause and from click handlers.
     */
    private void hideSecureKeyBord() {
        try {
            if (mSecureMobilePwdInput != null && mSecureMobilePwdInput.isKeyboardShowing()) {
                mSecureMobilePwdInput.hideKeyboard();
            }
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_HIDE_EXCEPTION", e.toString());
        }


    }

    /**
     * Chooses the source by SECURE_KEYBOARD_CANUSE, not by isSecureKeyBord. It returns an empty
     * string, never null, when the matching input is hidden, has no content or throws. For the
     * secure input the value is the library's encrypted content, not plain text.
     */
    @Override
    public String getMobilePwd() {
        if (RunningContext.SECURE_KEYBOARD_CANUSE) {
            if (mSecureMobilePwdInput != null && mSecureMobilePwdInput.getVisibility() == View.VISIBLE) {
                try {
                    return !TextUtils.isEmpty(mSecureMobilePwdInput.getEncryptContent()) ? mSecureMobilePwdInput.getEncryptContent() : "";
                } catch (Exception e) {
                    BuryWrapper.onEvent("SECURE_KEYBORD_GET_ENCRYPT_EXCEPTION", e.toString());
                }

            }
        } else {
            if (mMobilePwdInput != null && mMobilePwdInput.getVisibility() == View.VISIBLE) {
                return mMobilePwdInput.getMobilePwd();
            }
        }
        return "";
    }

    @Override
    public void clearPwd() {
        if (mMobilePwdInput != null) {
            mMobilePwdInput.setText("");
        }
        try {
            if (mSecureMobilePwdInput != null) {
                mSecureMobilePwdInput.clearContent();
            }
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_CLEAR_PWD_EXCEPTION", e.toString());
        }

    }

    @Override
    protected boolean onBackPressed() {
        try {
            if (mSecureMobilePwdInput != null && mSecureMobilePwdInput.isKeyboardShowing()) {
                mSecureMobilePwdInput.hideKeyboard();
                return true;
            }
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_HIDE_EXCEPTION", e.toString());
        }
        return showAbandonPayDialog();
    }

    @Override
    public void showErrorDialog(String msg, final ControlInfo control) {
        // The message and control are logged to bury before any branch runs, so every error shown
        // or skipped is recorded.
        BuryManager.getJPBury().e("FrontVerifyPasswordFragment_showErrorDialog_ERROR", "FrontVerifyPasswordFragment showErrorDialog 360  message=" + msg + " control=" + control + " ");
        // There are three cases. A non-empty message with no control list shows a toast and exits
        // the counter. A non-empty control list shows an error dialog driven by that control.
        // Anything else, such as an empty message with a null control, is only logged.
        if (!TextUtils.isEmpty(msg) && (control == null || ListUtil.isEmpty(control.controlList))) {
            ToastUtil.showText(msg);

            // The exit status is a verification failure in front verify mode and a pay failure
            // otherwise. It is stored in mPayData before CounterActivity.exit is called with a
            // local code and a fixed message.
            if (RunningContext.isFrontVerify()) {
                mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
            } else {
                mPayData.mPayStatus = "JDP_PAY_FAIL";
            }

            ((CounterActivity) mActivity).exit(mPayData.mPayStatus, "local_001", "\u7cfb\u7edf\u5f02\u5e38~\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
        } else if (control != null && !ListUtil.isEmpty(control.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(control);
            // The dialog hides the keyboard while it is showing and restores it when dismissed.
            // Its main button hands both the original control and the clicked item to the
            // presenter. CounterActivity.processErrorControl decides how the dialog is shown.
            errorDialog = new PayNewErrorDialog(mActivity);
            errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo info) {
                    if (mPresenter != null) {
                        mPresenter.onControlButtonClick(control, info);
                    }
                }

                @Override
                public void onShow() {
                    hideKeyboard();
                }

                @Override
                public void onDismiss() {
                    showKeyBord();
                }
            });

            ((CounterActivity) mActivity).processErrorControl(msg, control, errorDialog);

        } else {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "control or controlList is null");
        }
    }

    @Override
    public void clickBlankSpaceHideKeyboard() {
        if (mRootLayout == null) {
            return;
        }
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RunningContext.SECURE_KEYBOARD_CANUSE) {
                    hideSecureKeyBord();
                } else {
                    if (mKeyBoard != null && mKeyBoard.isShown()) {
                        mKeyBoard.hideCustomKeyboard();
                    }
                }
            }
        });
    }

    /**
     * Any abandon dialog already showing is cancelled first, so repeated back presses never stack
     * two dialogs. The dialog cannot be cancelled by touch or back; the OK button only dismisses
     * it and the cancel button abandons the payment. The method returns true even when no dialog
     * could be shown.
     */
    private boolean showAbandonPayDialog() {

        if (mActivity != null && !mActivity.isFinishing()) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.cancel();
                exitDialog = null;
            }
            exitDialog = new CPDialog(mActivity);
            exitDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
            exitDialog.setCancelable(false);
            String sureStr;
            // Because && binds tighter than ||, this reads as (presenter present and one-key set)
            // or front verify. The continue label is used in either case, and the plain sure label
            // otherwise.
            if (mPresenter != null && mPresenter.isOneKeySet() || RunningContext.isFrontVerify()) {
                sureStr = getResources().getString(R.string.jp_pay_one_key_set_exit_dialog_continue_btn);
            } else {
                sureStr = getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure);
            }

            exitDialog.setOkButton(sureStr, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.abandonPay();
                    }
                }
            });
            exitDialog.show();
        }
        return true;
    }

    @Override
    public CPActivity getParentActivity() {
        if (mActivity != null) {
            return mActivity;
        } else {
            return getCurrentActivity();
        }
    }

    @Override
    public void loadingShowOrAnimationStart() {
        hideKeyboard();
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mDialog != null) {
                    mDialog.show(mActivity);
                }
            }
        } catch (Exception e) {
            QuanoTorLog.error("PayCheckPasswordFragment loadingShowOrAnimationStart crash" + e.getMessage());
        }
    }

    @Override
    public void loadingCloseOrAnimationStop() {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mDialog != null) {
                    mDialog.close();
                }
            }
        } catch (Exception e) {
            QuanoTorLog.error("PayCheckPasswordFragment loadingCloseOrAnimationStop crash:" + e.getMessage());
        }
    }

    @Override
    public void payLoadingOk(final CPPayResponse payReponse) {
        try {
            if (mDialog != null) {
                if (payReponse != null) {
                    String payChannelDes = "";
                    DisplayData displayData = payReponse.getDisplayData();
                    if (displayData != null) {
                        payChannelDes = displayData.getPayChannelDes();
                    }
                    String payResultDes = TextUtils.isEmpty(payChannelDes) ?
                            "\u652f\u4ed8\u6210\u529f"
                            : "\u652f\u4ed8\u6210\u529f\n" + payChannelDes;
                    mDialog.setPayOK(payResultDes);
                } else {
                    mDialog.setPayOK();
                }

                mDialog.setCircleFinishListenner(new IJdPayCircleListener() {
                    @Override
                    public void isFinished(boolean isFinished) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mDialog.close();
                        }
                        // finishPay runs after the success animation ends, even when the activity
                        // is finishing and the dialog close was skipped.
                        if (mPresenter != null) {
                            mPresenter.finishPay(payReponse);
                        }
                    }
                });
            }
        } catch (Exception e) {
            QuanoTorLog.e("Exception:", e.toString());
        }
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String msg) {
        return showNetProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void onStop() {
        if (mActivity != null && !mActivity.isFinishing()) {
            JDPayScreenCapture.resumeScreenCapture(mActivity);
            // 关闭loading框
            if (mDialog != null) {
                mDialog.close();
            }
            if (mTitleBar != null) {
                mTitleBar.dismissPop();
            }
            if (errorDialog != null) {
                errorDialog = null;
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.cancel();
                exitDialog = null;
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The secure input is released only when the secure keyboard was in use.
        if (isSecureKeyBord) {
            if (mSecureMobilePwdInput != null) {
                try {
                    // A failure to release the secure input is reported as a bury event, and
                    // super.onDestroy still runs.
                    mSecureMobilePwdInput.release();
                } catch (Exception e) {
                    BuryWrapper.onEvent("SECURE_KEYBORD_RELEASE_EXCEPTION", e.toString());
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public CPFragment getFragment() {
        return this;
    }
}
