/*
 * Payment-password verification screen that implements the View side of a presenter contract. It
 * shows one password input and, when needed, a CVV field: a text password, a numeric mobile
 * password, a combined short-password-and-CVV input, or a secure-keyboard input. It hands the
 * entered values back to the presenter through getters and runs either a loading dialog or the
 * confirm button's circle animation for progress and success. The views are looked up in initView,
 * so initView has to run before the other view methods, and requestFocus has to run after the show
 * methods because it reads which inputs are visible. The isSecureKeyBord flag and mUIList are
 * shared state that decide how the keyboard is hidden, restored and released.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckpassword;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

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
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JDPayScreenCapture;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.dialog.JDPayLoadingDialog;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.JPButton;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;
import com.talrinor.payment.quanotor.widget.input.CPCVVInput;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.quanotor.payment.generalflow.widget.input.CPMobilePwdSmallInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.quanotor.payment.generalflow.widget.input.CPXPasswordInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PayCheckPasswordFragment extends CPFragment implements PayCheckPasswordContract.View {

    /**
     * Prefixed to every error-report message from this screen so its entries can be told apart.
     */
    private static final String TAG = "PayCheckPasswordFragment";

    private CPTextView mCommonTips;
    private LinearLayout mCvvLayout;//cvv框布局
    private CPCVVInput mCvvInput;//cvv码
    private CPXPasswordInput mPcPwdInput;//手机网站密码
    /**
     * Input backed by the secure keyboard library, used for the mobile password when
     * RunningContext.SECURE_KEYBOARD_CANUSE is set; it opens its own keyboard, and mKeyBoard is
     * hidden while it is in use.
     */
    private PwdEditText mSecureMobilePwdInput;//手机安全控件
    private CPMobilePwdInput mMobilePwdInput;//手机支付密码
    /**
     * Combined short-password-and-CVV input, shown when showMobilePwd receives isDacUn true;
     * getMobilePwd reads it before the other mobile inputs.
     */
    private CPMobilePwdSmallInput mMobilePwdWithCvvInput;//手机短密码联合输入
    private CPSecurityKeyBoard mKeyBoard;//自定义键盘
    private JPButton mSureBtn;//确认键
    private FrameLayout mSureBtnLayout;
    private TextView mSureTv;//按钮的文字
    private SmallCircleView mSureImg;//按钮的图片
    private CPTextView mForgetPwdText;//忘记密码
    private TextView mBottomBrand; // 安全标志、提示语
    private CPTitleBar mTitleBar;

    /**
     * Created once in initView; used by the "dialog" branches (boolean argument true) of the
     * loading methods, while the false branches animate the confirm button instead.
     */
    private JDPayLoadingDialog mDialog;
    // 整体 layout，添加 dark 标志
    private ViewGroup mPayCheckBackgroundLayout;
    /**
     * Built in showErrorDialog and handed to the host activity to display; onStop only drops the
     * reference.
     */
    private PayNewErrorDialog errorDialog;
    private RelativeLayout mPayCheckPasswordLayout;
    /**
     * At most one abandon-payment dialog is kept; showAbandonPayDialog cancels any earlier one
     * before making a new one.
     */
    private CPDialog exitDialog;
    private View mView;
    private PayCheckPasswordContract.Presenter mPresenter;
    /**
     * Filled by requestFocus with the visible inputs in a fixed order, followed by the confirm
     * button; entry 0 is the view that receives focus and that showKeyBord reopens the keyboard
     * for.
     */
    private List<View> mUIList = new ArrayList<View>();
    /**
     * Called when the confirm button's circle animation finishes (wired in showSureButton); it
     * stays null until setCircleFinishListener is called.
     */
    private IJdPayCircleListener finishListener; //按钮动画完成回调

    /**
     * True only after setSecureKeyBord has run and cleared again by resetView; it decides whether
     * the keyboard methods act on the secure input or on mKeyBoard, and whether onDestroy releases
     * the secure input.
     */
    private boolean isSecureKeyBord = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter's onCreate only runs if setPresenter was called before the fragment was
        // created.
        super.onCreate(savedInstanceState);
        if(mPresenter!=null){
            mPresenter.onCreate();
        }
        BuryManager.getJPBury().onPage("PAY_PASSWORD_VERIFY_PAGE_OPEN", PayCheckPasswordFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.jdpay_check_pwd_fragment, container, false);
        // Posted to the view's queue so the keyboard day/night mode is applied after the view is
        // attached, not while it is still being inflated.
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
        // Screen capture is blocked while this page is in front and allowed again in onStop.
        JDPayScreenCapture.forbiddenScreenCapture(mActivity);
        BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY_START");
        if (mPresenter != null) {
            // start() runs on every resume, not only the first, so whatever the presenter sets up
            // there is repeated when the user comes back to the page.
            mPresenter.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the secure keyboard is hidden here; mKeyBoard is left as it is.
        hideSecureKeyBord();
        BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY_END");
    }

    /**
     * 通知键盘的模式 日/夜
     */
    private void notifyKeyboardUiMode() {
        try {
            // Mode 0 from the app binder selects the normal keyboard. A missing binder or any
            // other value selects dark mode.
            if (UIContralUtil.getInstance().getAppBinder() != null && UIContralUtil.getInstance().getAppBinder().getUiMode() == 0) {
                KeyboardUiMode.dynamicToNormalMode();
            } else {
                KeyboardUiMode.dynamicToDarkMode();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " notifyKeyboardUiMode() exception" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void initView() {
        // The loading dialog is kept across repeated initView calls, so its listeners and state
        // carry over.
        if (mDialog == null)
            mDialog = JDPayLoadingDialog.create(mActivity);
        mCommonTips = mView.findViewById(R.id.jdpay_sms_check_commontips);
        mTitleBar = mView.findViewById(R.id.jdpay_pay_check_title);
        mKeyBoard = mView.findViewById(R.id.security_keyboard);
        // The keyboard is initialised with the activity before the show methods call
        // registerEditText on it.
        mKeyBoard.init(mActivity);
        mCvvLayout = mView.findViewById(R.id.jdpay_input_cvv_layout);
        mCvvInput = mView.findViewById(R.id.jdpay_input_cvv);
        mSecureMobilePwdInput = mView.findViewById(R.id.input_mobile_secure_paypwd);
        mMobilePwdInput = mView.findViewById(R.id.input_mobile_paypwd);
        mPcPwdInput = mView.findViewById(R.id.jdpay_paycheck_input_paypwd);
        mMobilePwdWithCvvInput = mView.findViewById(R.id.jdpay_small_mobile_paypwd);
        mSureBtn = mView.findViewById(R.id.btn_sure);
        mSureBtnLayout = mView.findViewById(R.id.btn_sure_layout);
        mForgetPwdText = mView.findViewById(R.id.jdpay_paycheck_forget_password);
        mBottomBrand = mView.findViewById(R.id.jdpay_bottom_brand_text);

        mSureImg = mView.findViewById(R.id.jdpay_cardinfo_img_pay);
        mSureTv = mView.findViewById(R.id.jdpay_cardinfo_txt_pay);

        mPayCheckPasswordLayout = mView.findViewById(R.id.jdpay_pay_check_layout);
        mPayCheckBackgroundLayout = mView.findViewById(R.id.layout_jdpay_background_check_pwd);
    }

    @Override
    public void requestFocus() {
        // On the secure path the secure input shows its own keyboard, so the shared custom
        // keyboard is hidden to avoid showing two.
        if(isSecureKeyBord){
            mKeyBoard.setVisibility(View.GONE);
        } else{
            mKeyBoard.setVisibility(View.VISIBLE);
        }
        // The list keeps the order CVV, text password, combined input, secure input, mobile
        // password, confirm button. For example, with CVV and mobile password visible it becomes
        // [cvv, mobile, button] and the CVV field gets focus.
        if (mCvvLayout.getVisibility() == View.VISIBLE) {
            mUIList.add(mCvvInput);
        }
        if (mPcPwdInput.getVisibility() == View.VISIBLE) {
            mUIList.add(mPcPwdInput);
        }
        if (mMobilePwdWithCvvInput.getVisibility() == View.VISIBLE) {
            mUIList.add(mMobilePwdWithCvvInput);
        }
        if (mSecureMobilePwdInput.getVisibility() == View.VISIBLE) {
            mUIList.add(mSecureMobilePwdInput);
        }
        if (mMobilePwdInput.getVisibility() == View.VISIBLE) {
            mUIList.add(mMobilePwdInput);
        }
        mUIList.add(mSureBtn);
        // When the text password input is visible, focus is left where showPcPwd put it (its inner
        // edit field) instead of moving it to entry 0.
        if (ListUtil.isNotEmpty(mUIList) && mPcPwdInput.getVisibility() == View.GONE) {
            mUIList.get(0).requestFocus();
        }
    }

    @Override
    public void resetView() {
        // Hides every input, the forget-password link, the tips and the confirm layout, and clears
        // the secure flag, so the show methods called afterwards start from an empty form.
        isSecureKeyBord = false;
        mSureBtnLayout.setVisibility(View.GONE);
        mForgetPwdText.setVisibility(View.GONE);
        mCvvLayout.setVisibility(View.GONE);
        mSecureMobilePwdInput.setVisibility(View.GONE);
        mMobilePwdInput.setVisibility(View.GONE);
        mMobilePwdWithCvvInput.setVisibility(View.GONE);
        mPcPwdInput.setVisibility(View.GONE);
        mCommonTips.setVisibility(View.GONE);
    }

    @Override
    public String getResourceString(int resId) {
        return mActivity.getString(resId);
    }

    @Override
    public void loadingShowOrAnimationStart(boolean isloading) {
        // The keyboard is hidden in both branches so it does not cover the dialog or the spinning
        // button.
        hideKeyboard();
        try {
            // true shows the modal dialog, but only while the activity is alive. false disables
            // the confirm button against repeat taps and starts its circle with the loading
            // caption.
            if (isloading) {
                if (mActivity != null && !mActivity.isFinishing() && mDialog != null) {
                    mDialog.show(mActivity);
                }
            } else {
                mSureBtn.setEnabled(false);
                setAnimationLoading();
            }
        } catch (Exception e) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " loadingShowOrAnimationStart() exception " + Log.getStackTraceString(e));
            QuanoTorLog.error("PayCheckPasswordFragment loadingShowOrAnimationStart crash" + e.getMessage());
        }
    }

    @Override
    public void loadingCloseOrAnimationStop(boolean isColse) {
        try {
            // true closes the dialog, and false restores the button's icon and caption through
            // setAnimationStop. Errors from either branch are only recorded.
            if (isColse) {
                if (mActivity != null && !mActivity.isFinishing() && mDialog != null) {
                    mDialog.close();
                }
            } else {
                setAnimationStop();
            }
        } catch (Exception e) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " loadingCloseOrAnimationStop() exception " + Log.getStackTraceString(e));
            QuanoTorLog.error("PayCheckPasswordFragment loadingCloseOrAnimationStop crash:" + e.getMessage());
        }
    }

    @Override
    public void showErrorDialog(String errorMsg, final ControlInfo controlInfo) {
        BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " showErrorDialog() message=" + errorMsg + " control=" + controlInfo + " ");
        // Case one: a message with no control buttons is shown as a short toast and nothing else.
        if (!TextUtils.isEmpty(errorMsg) && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            ToastUtil.showText(errorMsg);
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " showErrorDialog() control == null || ListUtil.isEmpty(control.controlList) show toast " + errorMsg);
            return;
        }
        // Case two: when there are control buttons, the dialog is built here but shown by the host
        // activity's processErrorControl. The casts mean the host must be a CounterActivity. Case
        // three, an empty message with no controls, is only logged below.
        if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            ((CounterActivity) mActivity).initDialogBury(controlInfo);
            errorDialog = new PayNewErrorDialog(mActivity);
            // The main button forwards the original controlInfo together with the chosen
            // CheckErrorInfo to the presenter. The keyboard is hidden while the dialog shows and
            // restored by showKeyBord when it is dismissed.
            errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo checkErrorInfo) {
                    if(mPresenter != null){
                        mPresenter.onControlButtonClick(controlInfo, checkErrorInfo);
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
            ((CounterActivity) mActivity).processErrorControl(errorMsg, controlInfo, errorDialog);
        } else {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "control or controlList is null");
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " showErrorDialog() control == null || ListUtil.isEmpty(control.controlList) return ");
        }
    }

    @Override
    public void loadingOkOrAnimationOk(boolean isloading, CPPayResponse cpPayResponse) {
        try {
            // true finishes through the loading dialog, and false finishes through the confirm
            // button's own animation. In both cases finishPay runs only once the success circle
            // reports it is done.
            if (isloading) {
                if (mDialog != null) {
                    // 闪付使用
                    if (cpPayResponse != null && RunningContext.isOneKeyPay()) {
                        String desc = "";
                        DisplayData displayData = cpPayResponse.getDisplayData();
                        if (displayData != null) {
                            desc = displayData.getPayChannelDes();
                        }
                        if (TextUtils.isEmpty(desc)) {
                            desc = "支付成功";
                        } else {
                            desc = "支付成功\n" + desc;
                        }
                        mDialog.setPayOK(desc);
                    } else {
                        mDialog.setPayOK();
                    }
                    // Once the dialog's circle completes, the dialog is closed if the activity is
                    // still alive and the payment is finished, so the user sees the success state
                    // before leaving.
                    mDialog.setCircleFinishListenner(new IJdPayCircleListener() {
                        @Override
                        public void isFinished(boolean isFinished) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mDialog.close();
                            }

                            if (mPresenter != null) {
                                mPresenter.finishPay();
                            }
                        }
                    });
                }
            } else {
                setAnimationOk();
                // The listener is stored after completeAnimation starts and is called from the
                // circle callback installed by showSureButton; without that callback finishPay is
                // never reached on this path.
                setCircleFinishListener(new IJdPayCircleListener() {
                    @Override
                    public void isFinished(boolean isFinished) {
                        if (mPresenter != null) {
                            mPresenter.finishPay();
                        }
                    }
                });
            }
        } catch (Exception e) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG +" loadingOkOrAnimationOk() exception " + Log.getStackTraceString(e));
            QuanoTorLog.e("Exception:", e.toString());
        }catch (OutOfMemoryError e){
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG +" loadingOkOrAnimationOk() OutOfMemoryError " + Log.getStackTraceString(e));
            QuanoTorLog.e("OutOfMemoryError", e.toString());
        }
    }

    @Override
    public void loadingShowCheck(String message, String hint) {
        hideKeyboard();
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mDialog != null) {
                    mDialog.show(mActivity, message);
                    mDialog.setHint(hint);
                }
            }
        } catch (Exception e) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG +" loadingShowCheck() exception " + Log.getStackTraceString(e));
            QuanoTorLog.error("PayCheckPasswordFragment loadingShowOrAnimationStart crash" + e.getMessage());
        }
    }

    @Override
    public void loadingCheckOk(String desc) {
        try {
            if (mDialog != null) {
                mDialog.setPayOK(desc);
                mDialog.setCircleFinishListenner(new IJdPayCircleListener() {
                    @Override
                    public void isFinished(boolean isFinished) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mDialog.close();
                        }
                        mPresenter.finishPay();
                    }
                });
            }
        } catch (Exception e) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG +" loadingCheckOk() exception " + Log.getStackTraceString(e));
            QuanoTorLog.e("Exception:", e.toString());
        }catch (OutOfMemoryError e) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG +" loadingCheckOk() OutOfMemoryError " + Log.getStackTraceString(e));
            QuanoTorLog.e("OutOfMemoryError", e.toString());
        }
    }

    @Override
    public void setCircleFinishListener(IJdPayCircleListener iJdPayCircleListener) {
        this.finishListener = iJdPayCircleListener;
    }

    @Override
    public void initBury(CPPayInfo model) {
        // Records which payment way was recommended for the two known values; any other value
        // records nothing. getPayChannel() must not return null.
        if("mobilePwd".equals(model.getPayChannel().commendPayWay)){
            BuryWrapper.onEvent("RISK_REVERSION7");
        }else if("pcPwd".equals(model.getPayChannel().commendPayWay)){
            BuryWrapper.onEvent("RISK_REVERSION8");
        }
    }

    @Override
    public void showPcPwd(final String forgetUrl) {
        BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY4");
        mPcPwdInput.setVisibility(View.VISIBLE);
        mPcPwdInput.setHint(mActivity.getString(R.string.jdpay_counter_pc_paypwd_check_hint));
        mPcPwdInput.setKeyText("");
        mPcPwdInput.setKeepleft(true);
        mPcPwdInput.setPasswordShow(false);
        mPcPwdInput.getEdit().requestFocus();
        mPcPwdInput.setTextChangeListener(new CPXInput.TextChangeListener() {
            // This flag belongs to the listener instance, so onPasswordInput is reported once per
            // showPcPwd call, on the first edit, and not on every keystroke.
            private boolean isFirstInput = true;

            @Override
            public void onFocusChange(View v, boolean hasFocus, String text) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after, String text) {

            }

            @Override
            public void afterTextChanged(Editable s, String text) {
                if (isFirstInput) {
                    isFirstInput = false;
                    if (mPresenter != null) {
                        mPresenter.onPasswordInput();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, String text) {

            }
        });
        mKeyBoard.registerEditText(mPcPwdInput.getEdit());
        // The custom keyboard is opened at once only on API levels above 25; on older levels the
        // field is only registered with it.
        if (Build.VERSION.SDK_INT > 25) {
            mKeyBoard.showCustomKeyboard(mPcPwdInput.getEdit());
        }
        // The confirm button is tied to this edit field, and the forget-password link is shown and
        // routed to forgetUrl.
        mSureBtn.observer(mPcPwdInput.getEdit());
        mForgetPwdText.setVisibility(View.VISIBLE);
        mForgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForgetPage(forgetUrl);
            }
        });
    }

    @Override
    public void showMobilePwd(boolean isDacUn, final String forgetPwdUrl) {
        // isDacUn selects the combined password-and-CVV input with the numeric keyboard. Otherwise
        // the secure input is used when available, and if not, the plain numeric mobile password
        // input.
        if (isDacUn) {
            BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY5");
            BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY6");
            mMobilePwdWithCvvInput.setVisibility(View.VISIBLE);
            mMobilePwdWithCvvInput.setPassword(true);
            mMobilePwdWithCvvInput.setHint(mActivity.getString(R.string.jdpay_free_check_cvv_and_mobile));
            mKeyBoard.registerEditText(mMobilePwdWithCvvInput, KeyboardUtil.KeyMode.MODE_NUM);
            mSureBtn.observer(mMobilePwdWithCvvInput);
        } else {
            BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY2");
            BuryManager.getJPBury().onClick("PAY_PASSWORD_VERIFY_PAGE_PW_INPUT", PayCheckPasswordFragment.class);
            if (RunningContext.SECURE_KEYBOARD_CANUSE) {
                mSecureMobilePwdInput.setVisibility(View.VISIBLE);
                setSecureKeyBord();
            } else {
                mMobilePwdInput.setVisibility(View.VISIBLE);
                mMobilePwdInput.setPassword(true);
                // On the plain numeric path the presenter hears about the password only when input
                // is finished, not on each digit.
                mMobilePwdInput.setTextInputListener(new CPMobilePwdInput.TextInputListener() {
                    @Override
                    public void onTextInputFinished() {
                        if (mPresenter != null) {
                            mPresenter.onPasswordInput();
                        }
                    }
                });
                mKeyBoard.registerEditText(mMobilePwdInput, KeyboardUtil.KeyMode.MODE_NUM);
                if (Build.VERSION.SDK_INT > 25) {
                    mKeyBoard.showCustomKeyboard(mMobilePwdInput);
                }
                //设置自动执行点击事件
                mSureBtn.setAutoPerformClick(true);
                mSureBtn.observer(mMobilePwdInput);
            }
        }
        // The forget-password link is shown on all three paths and records its events before
        // opening the URL.
        mForgetPwdText.setVisibility(View.VISIBLE);
        mForgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY3");
                BuryManager.getJPBury().onClick("PAY_PASSWORD_VERIFY_PAGE_FORGET", PayCheckPasswordFragment.class);
                goForgetPage(forgetPwdUrl);
            }
        });
    }

    private void setSecureKeyBord() {
        // The flag is set before anything that might throw, so the rest of the class treats this
        // as the secure path even if showing the keyboard fails.
        isSecureKeyBord = true;
        mSecureMobilePwdInput.requestFocus();
        try {
            mSecureMobilePwdInput.setFinishCallback(new KeyboardListener() {
                @Override
                public void onFinish(String pwd) {
                    if(mPresenter!=null) {
                        mPresenter.onPasswordInput();
                    }
                    if(mSureBtn!=null && mSureBtn.isEnabled()){
                        mSureBtn.performClick();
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
        }
        catch (Exception e){
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " setSecureKeyBord() exception " + Log.getStackTraceString(e));
        }
    }

    private void goForgetPage(String forgetUrl){
        // A null URL or a missing activity is only recorded. Otherwise the URL is opened through
        // the host activity, which must be a CounterActivity for the cast to succeed.
        if(mActivity!=null && forgetUrl!=null) {
            ((CounterActivity) mActivity).openUrl(forgetUrl, false);
        }
        else{
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " goForgetPage() URL ERROR forgetUrl = "+ forgetUrl );
        }
    }

    @Override
    public void setTitle(String title) {
        // Transparent title bar with text size 20, right icon hidden and a back arrow that goes
        // through the activity's back handling; the bar is then registered with the activity.
        mTitleBar.getTitleTxt().setText(title);
        mTitleBar.getTitleRightImg().setVisibility(View.GONE);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.setTitleTxtSize(20);
        mTitleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY1");
                mActivity.onBackPressed();
            }
        });
        mActivity.setTitleBar(mTitleBar); //设置标题栏内容
    }

    @Override
    public void clickBlankSpaceHideKeyboard() {
        if(mPayCheckPasswordLayout == null){
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " clickBlankSpaceHideKeyboard() mPayCheckPasswordLayout == null ");
            return;
        }
        // Tapping the page background hides only the shared custom keyboard; the secure keyboard
        // is not affected by this listener.
        mPayCheckPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeyBoard != null && mKeyBoard.isShown()) {
                    mKeyBoard.hideCustomKeyboard();
                }
            }
        });
    }

    @Override
    public String getPcPwd() {
        // Returns null, not an empty string, when the text password input is not in use, so
        // callers can tell "not used" apart from "empty".
        if (mPcPwdInput == null || mPcPwdInput.getVisibility() == View.GONE) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " getPcPwd() mPcPwdInput == null || mPcPwdInput.getVisibility() == View.GONE ");
            return null;
        }
        return mPcPwdInput.getText();
    }

    @Override
    public String getMobilePwd() {
        String encryptContent = "";
        // Checks are made in priority order: combined input, then plain mobile input, then secure
        // input. When none is visible, or the secure input's content is empty or throws, the
        // result is an empty string, never null.
        if (mMobilePwdWithCvvInput != null && mMobilePwdWithCvvInput.getVisibility() == View.VISIBLE) {
            encryptContent = mMobilePwdWithCvvInput.getCvvText();
        } else if (mMobilePwdInput != null && mMobilePwdInput.getVisibility() == View.VISIBLE) {
            encryptContent = mMobilePwdInput.getMobilePwd();
        } else if (mSecureMobilePwdInput != null && mSecureMobilePwdInput.getVisibility() == View.VISIBLE) {
            try {
                if (!TextUtils.isEmpty(mSecureMobilePwdInput.getEncryptContent())) {
                    encryptContent = mSecureMobilePwdInput.getEncryptContent();
                }
            } catch (Exception e) {
                BuryWrapper.onEvent("SECURE_KEYBORD_GET_ENCRYPT_EXCEPTION", e.toString());
                BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " getMobilePwd() exception " + Log.getStackTraceString(e));
            }
        }else {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " getMobilePwd() 密码为空");
        }
        return encryptContent;
    }

    @Override
    public String getCVV2() {
        // Like getPcPwd, returns null when the CVV field is not in use.
        if (mCvvInput == null || mCvvInput.getVisibility() == View.GONE) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " getCVV2() mCvvInput == null || mCvvInput.getVisibility() == View.GONE ");
            return null;
        }
        return mCvvInput.getText();
    }

    @Override
    public void hideKeyboard() {
        // The secure flag alone decides which keyboard is hidden; mKeyBoard is hidden only when it
        // is actually visible.
        if (isSecureKeyBord) {
            hideSecureKeyBord();
        } else if (mKeyBoard != null && mKeyBoard.isCustomKeyboardVisible()) {
            mKeyBoard.hideCustomKeyboard();
        }
    }

    private void hideSecureKeyBord(){
        try {
            if (mSecureMobilePwdInput != null && mSecureMobilePwdInput.isKeyboardShowing()) {
                mSecureMobilePwdInput.hideKeyboard();
            }
        }
        catch (Exception e){
            BuryWrapper.onEvent("SECURE_KEYBORD_HIDE_EXCEPTION", e.toString());
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " hideSecureKeyBord() exception " + Log.getStackTraceString(e));
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back handling runs in priority order, and each branch returns true so the activity does
        // not also handle the press. First, an open secure keyboard is simply closed.
        try {
            if (mSecureMobilePwdInput != null && mSecureMobilePwdInput.isKeyboardShowing()) {
                mSecureMobilePwdInput.hideKeyboard();
                return true;
            }
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_HIDE_EXCEPTION", e.toString());
        }
        // Second, after a successful payment, back finishes the payment instead of leaving the
        // page.
        if (mPresenter != null && mPresenter.isPaySuccess()) {
            mPresenter.finishPay();
            return true;
        }
        // Third, when the flag for arriving from the withhold screen is set, the back stack is
        // popped. Pops are skipped once state is saved, because popBackStackImmediate throws
        // IllegalStateException at that point.
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            if(!fm.isStateSaved()) {
                fm.popBackStackImmediate();
            }
            return true;
        } else if (mActivity.isLastFragment()) {
            return showAbandonPayDialog();
        } else {
            QuanoTorLog.e(QuanoTorLog.TAG, "onBackPressed 短密页面");
            FragmentManager fm = mActivity.getSupportFragmentManager();
            // Fifth, the fragment removes itself with a commit that tolerates saved state, so it
            // goes away even when the guarded pop below is skipped.
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
            if(!fm.isStateSaved()) {
                fm.popBackStackImmediate();
            }
            return true;
        }
    }

    @Override
    public void setSureButtonEnable(boolean enable) {
        if (mSureBtn == null) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " setSureButtonEnable() mSureBtn == null ");
            return;
        }
        mSureBtn.setEnabled(enable);
    }

    private boolean showAbandonPayDialog() {
        // Returns true in every case, so a back press that reaches here is always consumed.
        if (mActivity == null || mActivity.isFinishing()) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " showAbandonPayDialog() mActivity == null || mActivity.isFinishing() ");
            return true;
        }
        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
        exitDialog = new CPDialog(mActivity);
        exitDialog.setMsg(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        // The dialog cannot be dismissed by back or an outside touch; one of its two buttons has
        // to be chosen.
        exitDialog.setCancelable(false);
        // The button set through setOkButton only closes the dialog and keeps the user here; the
        // one set through setCancelButton abandons the payment through the presenter.
        exitDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    BuryManager.getJPBury().i("PAYCHECKPASSWORDFRAGMENT_INFO", TAG + " showAbandonPayDialog() 退出");
                    mPresenter.abandonPay();
                }
            }
        });
        exitDialog.show();
        return true;
    }

    private void setAnimationLoading() {
        // Starts the spinning circle and switches the caption to the loading text; called with the
        // button already disabled.
        mSureImg.startAnimation();
        mSureTv.setText(R.string.pay_loading);
    }

    @Override
    public void setAnimationOk() {
        // Plays the circle's completion animation and shows the success caption; the finish
        // callback fires through the listener installed in showSureButton.
        mSureImg.completeAnimation();
        mSureTv.setText(R.string.pay_ok);
    }

    @Override
    public void setAnimationStop() {
        mSureImg.stopAnimation();
        // Puts back the static shield icon. The caption reads as "next" when the CVV field is
        // shown and as "confirm payment" otherwise, and the button, icon and text are made visible
        // again.
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        if (mCvvLayout.getVisibility() == View.VISIBLE) {
            mSureTv.setText(mActivity.getResources().getString(R.string.jdpay_sdk_button_next));
        } else {
            mSureTv.setText(mActivity.getResources().getString(R.string.jdpay_common_confirm_pay));
        }
        mSureBtn.setVisibility(View.VISIBLE);
        mSureImg.setVisibility(View.VISIBLE);
        mSureTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearPwd() {
        // Every password input is cleared whether or not it is shown; the CVV field is left as it
        // is. Errors from the secure input are only recorded.
        if(mPcPwdInput!=null)
            mPcPwdInput.setText("");
        if(mMobilePwdInput!=null)
            mMobilePwdInput.setText("");
        try {
            if(mSecureMobilePwdInput!=null)
                mSecureMobilePwdInput.clearPassword();
        }
        catch (Exception e){
            BuryWrapper.onEvent("SECURE_KEYBORD_CLEAR_PWD_EXCEPTION", e.toString());
        }
        if(mMobilePwdWithCvvInput!=null)
            mMobilePwdWithCvvInput.setText("");
    }

    @Override
    public void setBottomDesc(String desc) {
        // An empty description leaves the current bottom text unchanged.
        if (mBottomBrand == null || TextUtils.isEmpty(desc)) return;
        mBottomBrand.setText(desc);
    }

    @Override
    public void hideBottomLogo() {
        if (mBottomBrand == null) return;

        mBottomBrand.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(PayCheckPasswordContract.Presenter presenter) {
        // Must be called before onCreate for the presenter's onCreate to run; every presenter call
        // in this class checks for null except the one in loadingCheckOk.
        this.mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    @Override
    public boolean showUINetProgress(String mess) {
        return showNetProgress(mess);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    private void showKeyBord() {
        // Does nothing until requestFocus has filled mUIList, or when its first entry is not an
        // EditText.
        if (mUIList == null || mUIList.size() == 0) return;
        if (mUIList.get(0) instanceof EditText) {
            // On the secure path the secure keyboard is reopened if it is closed; otherwise the
            // shared keyboard is shown for the first entry when it is not already visible. The
            // first entry then gets focus.
            if (isSecureKeyBord) {
                if (mSecureMobilePwdInput != null && !mSecureMobilePwdInput.isKeyboardShowing()) {
                    try{
                        mSecureMobilePwdInput.showKeyboard();
                    }
                    catch (Exception e){
                        BuryWrapper.onEvent("SECURE_KEYBORD_SHOW_EXCEPTION", e.toString());
                        BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " showKeyBord() exception " + Log.getStackTraceString(e));
                    }
                }
            } else if (mKeyBoard.getVisibility() != View.VISIBLE) {
                mKeyBoard.showCustomKeyboard(((EditText) mUIList.get(0)));
            }
            mUIList.get(0).requestFocus();
        }
    }

    @Override
    public CPActivity getParentActivity() {
        // Falls back to getCurrentActivity when the fragment holds no activity reference.
        return mActivity != null ? mActivity : getCurrentActivity();
    }

    @Override
    public void showCvv() {
        // Shows the CVV field with its tip icon and tip dialog enabled. The numeric keyboard is
        // registered only when the field exposes an edit view, and the confirm button is tied to
        // the CVV input.
        mCvvLayout.setVisibility(View.VISIBLE);
        mCvvInput.setShowTipStatus(true);
        mCvvInput.setKeepleft(true);
        mCvvInput.setDialogTipEnable(true);
        if (mCvvInput.getEdit()!=null)
            mKeyBoard.registerEditText(mCvvInput.getEdit(), KeyboardUtil.KeyMode.MODE_NUM);
        mSureBtn.observer(mCvvInput);
    }

    @Override
    public void showSureButton(String sureTitleToShow) {
        // An empty title keeps the caption already set. The circle's finish event is forwarded to
        // finishListener, which must be set through setCircleFinishListener before the animation
        // completes.
        if (!TextUtils.isEmpty(sureTitleToShow)) {
            mSureTv.setText(sureTitleToShow);
        }
        mSureImg.setCircleListner(new CircleListner() {
            @Override
            public void finish() {
                finishListener.isFinished(true);
            }
        });
        mSureImg.setBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.jdpay_shield_white_icon));
        mSureBtnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSureButtonClick() {
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            // Each listener has its own DuplicateUtil, so rapid repeat taps are dropped before the
            // pay event is recorded and payAction runs.
            private final DuplicateUtil duplicateUtil = new DuplicateUtil();

            @Override
            public void onClick(View v) {
                if (duplicateUtil.isDuplicate()) return;
                BuryWrapper.onEvent("SHORT_PASSWORD_VERIFY7");
                if (mPresenter != null) {
                    mPresenter.payAction();
                }
            }
        });

    }

    @Override
    public void setCommonTipView(String tips) {
        // An empty tip leaves the tip view hidden, as resetView left it, and is only recorded.
        if (!TextUtils.isEmpty(tips)) {
            mCommonTips.setVisibility(View.VISIBLE);
            mCommonTips.setText(tips);
        }else{
            BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " setCommonTipView() tip is null");
        }
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    @Override
    public void setBackgroundDark() {
        // Swaps the page background to a translucent dark colour; this does nothing if initView
        // has not found the layout.
        if (mPayCheckBackgroundLayout != null) {
            mPayCheckBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black_light1));
        }
    }

    @Override
    public void onStop() {
        // Cleanup runs only when the activity is not finishing: screen capture is allowed again,
        // the loading dialog is closed, the error dialog reference is dropped, a showing exit
        // dialog is cancelled and the title-bar popup is dismissed.
        if (mActivity != null && !mActivity.isFinishing()) {
            JDPayScreenCapture.resumeScreenCapture(mActivity);
            if (mDialog != null) {
                mDialog.close();
            }
            if (errorDialog != null) {
                errorDialog = null;
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.cancel();
                exitDialog = null;
            }
            if (mTitleBar != null) {
                mTitleBar.dismissPop();
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The secure input is released only on the secure path.
        if (isSecureKeyBord && mSecureMobilePwdInput != null) {
            try {
                mSecureMobilePwdInput.release();
            }
            catch (Exception e){
                BuryWrapper.onEvent("SECURE_KEYBORD_RELEASE_EXCEPTION", e.toString());
                BuryManager.getJPBury().e("PAYCHECKPASSWORDFRAGMENT_ERROR", TAG + " onDestroy() exception " + Log.getStackTraceString(e));
            }
        }
        // The presenter's onDestroy runs after the fragment's own teardown, and the page-close
        // event is recorded last.
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.onDestroy();
        }
        BuryManager.getJPBury().onPage("PAY_PASSWORD_VERIFY_PAGE_CLOSE", PayCheckPasswordFragment.class);
    }

    @Override
    public CPFragment getFragment() {
        // Both fragment accessors return this same instance.
        return this;
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }
}
