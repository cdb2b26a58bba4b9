/*
 * Runs a payment-password check screen as the view half of a presenter contract. The presenter is
 * injected through setPresenter, and each onResume calls its start and clearPwd, so any half-typed
 * password is wiped whenever the screen returns. The presenter then calls the show methods: first
 * the title bar, then the view binding, which reads mTitleBar, then either PC mode or mobile mode.
 * Every submission path hands the typed value to the presenter and then calls checkPassword.
 * Screen capture is blocked while resumed, and the brand-hiding flag chooses between plain and
 * custom progress indicators.
 */
package com.talrinor.payment.quanotor.payset.smallfreecheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.quanotor.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.branorio.safekeyboard.edit.PwdEditText;
import com.branorio.safekeyboard.keyboard.KeyboardListener;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.util.JDPayScreenCapture;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.quanotor.payment.generalflow.widget.input.CPXPasswordInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class SmallFreeCheckPasswordFragment extends CPFragment implements SmallFreeCheckPasswordContract.View {

    private CPTitleBar mTitleBar = null;
    private CPTextView mCPTextViewMesg;
    private CPTextView mCPTextViewResetPwd;
    /**
     * Secure keyboard input, shown only when RunningContext.SECURE_KEYBOARD_CANUSE is set; its
     * value is read back encrypted.
     */
    private PwdEditText mSecureMobilePwdInput = null;
    /**
     * Fallback numeric input driven by mKeyBoard when the secure keyboard cannot be used.
     */
    private CPMobilePwdInput mMobilePaypwdInput = null;
    private CPXPasswordInput mPCpwdInput = null;
    private CPButton mSureBtn = null;
    private CPSecurityKeyBoard mKeyBoard;
    private View mView;
    /**
     * Null until setPresenter runs; onResume checks for null, but the click and text listeners do
     * not.
     */
    private SmallFreeCheckPasswordContract.Presenter mPresenter;
    private TextView mBottomBrand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached to container here; the fragment
        // machinery adds the returned view.
        mView = inflater.inflate(R.layout.jdpay_pay_small_free_check_fragment, null);
        // Posted to the view's message queue so the keyboard theme switch runs after onCreateView
        // has returned.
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
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UIContralUtil.getInstance().setStatusBar(activity);
        }
        JDPayScreenCapture.forbiddenScreenCapture(mActivity);

        if (mPresenter != null) {
            mPresenter.start();
            mPresenter.clearPwd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSecureKeyBord();
    }

    private void notifyKeyboardUiMode() {
        try {
            // A binder reporting uiMode 0 selects the normal keyboard theme; a missing binder or
            // any other value selects dark. Throwable is caught so a theming failure cannot break
            // view creation.
            if (UIContralUtil.getInstance().getAppBinder() != null && UIContralUtil.getInstance().getAppBinder().getUiMode() == 0) {
                KeyboardUiMode.dynamicToNormalMode();
            } else {
                KeyboardUiMode.dynamicToDarkMode();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause so the secure keyboard is not left open over another screen; a failure
     * is logged as an event instead of thrown.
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
        return false;
    }

    @Override
    public void showSmallFreeCheckPasswordTitleBar() {
        mTitleBar = (CPTitleBar) mView.findViewById(R.id.jdpay_small_free_info_titlebar);
        mTitleBar.getTitleTxt().setText(mActivity.getResources().getString(R.string.counter_mobile_paypwd_verify));
        mTitleBar.getTitleLeftImg().setImageUrl("",R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void showSmallFreeCheckPasswordView() {
        mBottomBrand = (TextView)mView.findViewById(R.id.jdpay_bottom_brand_text);
        mSecureMobilePwdInput = (PwdEditText) mView.findViewById(R.id.small_free_input_mobile_secure_paypwd);
        mMobilePaypwdInput = (CPMobilePwdInput) mView.findViewById(R.id.small_free_input_mobile_paypwd);
        mMobilePaypwdInput.setPassword(true);
        mPCpwdInput = (CPXPasswordInput) mView.findViewById(R.id.jdpay_paycheck_input_paypwd);
        mPCpwdInput.setKeepleft(true);
        mPCpwdInput.setPasswordShow(false);
        mPCpwdInput.setHint(mActivity.getString(R.string.jdpay_checkpcpwd_hint));
        mPCpwdInput.setKeyText("");
        mSureBtn = (CPButton) mView.findViewById(R.id.btn_sure);
        mKeyBoard = (CPSecurityKeyBoard) mView.findViewById(R.id.security_keyboard);
        mKeyBoard.init(mActivity);
        mPCpwdInput.setPasswordShow(false);
        mCPTextViewMesg = (CPTextView) mView.findViewById(R.id.jdpay_small_free_message);

        // The custom keyboard stays hidden until a mode is chosen; the PC field gets the QWERTY
        // layout and the plain mobile field the numeric layout.
        mKeyBoard.hideCustomKeyboard();
        mKeyBoard.registerEditText(mPCpwdInput.getEdit(), KeyboardUtil.KeyMode.MODE_QWE);
        mKeyBoard.registerEditText(mMobilePaypwdInput, KeyboardUtil.KeyMode.MODE_NUM);
        mTitleBar.getTitleLeftImg().setOnClickListener(onClickLeftImg);
        CPTextView cptextView = (CPTextView) mView.findViewById(R.id.jdpay_small_free_reset_pwd);
        cptextView.setOnClickListener(resetPwd);
    }

    @Override
    public void showPCPassword() {
        mSecureMobilePwdInput.setVisibility(View.GONE);
        mMobilePaypwdInput.setVisibility(View.GONE);
        mPCpwdInput.setVisibility(View.VISIBLE);
        mSureBtn.setVisibility(View.VISIBLE);
        mCPTextViewMesg.setText(getResources().getString(R.string.jdpay_free_check_txt_pwkey));

        mPCpwdInput.getEdit().requestFocus();
        mSureBtn.observer(mPCpwdInput.getEdit());
        mKeyBoard.showCustomKeyboard(mPCpwdInput.getEdit());
        mSureBtn.setOnClickListener(checkPWD);
    }

    @Override
    public void showMobilePassword() {
        mPCpwdInput.setVisibility(View.GONE);
        mSureBtn.setVisibility(View.GONE);
        mCPTextViewMesg.setText(getResources().getString(R.string.jdpay_free_check_txt_mobile));

        if (RunningContext.SECURE_KEYBOARD_CANUSE) {
            mSecureMobilePwdInput.setVisibility(View.VISIBLE);
            mMobilePaypwdInput.setVisibility(View.GONE);
            setSecureKeyBord();
        } else {
            mMobilePaypwdInput.setVisibility(View.VISIBLE);
            mSecureMobilePwdInput.setVisibility(View.GONE);
            mSureBtn.setAutoPerformClick(true);
            mMobilePaypwdInput.requestFocus();
            mSureBtn.observer(mMobilePaypwdInput);
            mKeyBoard.showCustomKeyboard(mMobilePaypwdInput);
            mMobilePaypwdInput.addTextChangedListener(mobileTextChangeListener);
        }
    }

    private void setSecureKeyBord() {
        mSecureMobilePwdInput.requestFocus();
        try {
            // On finish, the mobile password is pushed to the presenter and checked, and the
            // confirm button is then clicked as well if it is enabled.
            mSecureMobilePwdInput.setFinishCallback(new KeyboardListener() {
                @Override
                public void onFinish(String content) {
                    mPresenter.updateMobilePassword();
                    mPresenter.checkPassword();

                    if (mSureBtn != null && mSureBtn.isEnabled()) {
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
            // Runs inside the try, so a keyboard that fails to open is reported as an input
            // exception event.
            mSecureMobilePwdInput.showKeyboard();
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_INPUT_EXCEPTION", e.toString());
        }
    }

    @Override
    public String getMobilePwd() {
        // Returns the secure input's encrypted content when that path is active and visible, or
        // the trimmed plain text when the fallback is active and visible. Any other case returns
        // "": for example, PC mode with both mobile inputs GONE, or an exception while encrypting.
        if (RunningContext.SECURE_KEYBOARD_CANUSE && mSecureMobilePwdInput != null && mSecureMobilePwdInput.getVisibility() == View.VISIBLE) {
            try {
                return TextUtils.isEmpty(mSecureMobilePwdInput.getEncryptContent()) ? "" : mSecureMobilePwdInput.getEncryptContent();
            } catch (Exception e) {
                BuryWrapper.onEvent("SECURE_KEYBORD_GET_ENCRYPT_EXCEPTION", e.toString());
                return "";
            }
        } else if (!RunningContext.SECURE_KEYBOARD_CANUSE && mMobilePaypwdInput != null && mMobilePaypwdInput.getVisibility() == View.VISIBLE) {
            return mMobilePaypwdInput.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void clearPwd() {
        if (mPCpwdInput != null) {
            mPCpwdInput.setText("");
        }
        if (mMobilePaypwdInput != null) {
            mMobilePaypwdInput.setText("");
        }
        try {
            if (mSecureMobilePwdInput != null) {
                mSecureMobilePwdInput.clearPassword();
            }
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_CLEAR_PWD_EXCEPTION", e.toString());
        }
    }

    private final View.OnClickListener checkPWD = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the input widget itself, so the presenter reads the PC password from it
            // rather than from a string.
            mPresenter.updatePcPassword(mPCpwdInput);
            mPresenter.checkPassword();
        }
    };

    private final View.OnClickListener resetPwd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.forgetMobilePwd();
        }
    };

    private TextWatcher mobileTextChangeListener = new TextWatcher() {

        // Fires after every edit but submits only when the length is exactly 6. Typing the sixth
        // digit submits; a seventh does not; deleting back to 5 and typing again submits again.
        @Override
        public void afterTextChanged(Editable editable) {
            // six digits entered: submit the mobile password
            if (editable.length() == 6) {
                mPresenter.updateMobilePassword();
                mPresenter.checkPassword();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private final View.OnClickListener onClickLeftImg = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Guards against clicks arriving after the fragment has lost its activity.
            if (getCurrentActivity() == null) {
                return;
            }
            getCurrentActivity().onBackPressed();
        }
    };

    @Override
    public CPActivity getActivityContext() {
        if (mActivity != null) {
            return mActivity;
        }
        return getCurrentActivity();
    }

    @Override
    public void setPresenter(SmallFreeCheckPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissUINetProgress() {
        // Hidden branding uses the base progress dismissal; otherwise the custom branded one is
        // dismissed.
        if (RunningContext.isHideBrand()) {
            dismissProgress();
        } else {
            dismissCustomProgress();
        }
    }

    @Override
    public boolean showUINetProgress(String str) {
        // The str argument is not passed on; both branches show progress with a null message.
        if (RunningContext.isHideBrand()) {
            return showNetProgress(null);
        } else {
            return showCustomNetProgress(null);
        }
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void updateBottomLogo(String text) {
        if(null != mBottomBrand && !TextUtils.isEmpty(text)) {
            mBottomBrand.setText(text);
        }
    }

    @Override
    public void dismissProgress() {
        if (RunningContext.isHideBrand()) {
            super.dismissProgress();
        } else {
            dismissCustomProgress();
        }
    }

    @Override
    public void showProgress() {
        // Calls the one-argument showProgress overload, not this method, so there is no recursion.
        if (RunningContext.isHideBrand()) {
            showProgress(null);
        } else {
            showCustomProgress(null);
        }
    }

    @Override
    public void onStop() {
        // Work is skipped when the activity is finishing. Otherwise the title bar popup is
        // dismissed and screen capture is allowed again, pairing with the block applied in
        // onResume.
        if (null != mActivity && !mActivity.isFinishing()) {
            if (mTitleBar != null) {
                mTitleBar.dismissPop();
            }
            JDPayScreenCapture.resumeScreenCapture(mActivity);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The secure input's cleanup runs only when the secure keyboard is in use; a failure is
        // reported, not thrown.
        if (RunningContext.SECURE_KEYBOARD_CANUSE && mSecureMobilePwdInput != null) {
            try {
                mSecureMobilePwdInput.release();
            }catch (Exception e){
                BuryWrapper.onEvent("SECURE_KEYBORD_RELEASE_EXCEPTION", e.toString());
            }
        }
        super.onDestroy();
    }
}
