/*
 * Runs a two-pass mobile payment password setup screen: the user enters a six-digit password,
 * enters it again, and the two entries are compared before the result goes to the presenter. Input
 * comes from one of two sources, chosen each time by RunningContext.SECURE_KEYBOARD_CANUSE: a
 * secure PwdEditText that yields cipher text through a finish callback, or a plain
 * CPMobilePwdInput watched by a TextWatcher and driven by CPSecurityKeyBoard. Both sources funnel
 * into finishInput, which uses mCurrentStep to either store the first entry or hand off to
 * verifyInput. A mismatch resets everything to step 0, while a match calls setMobilePayPassword on
 * the presenter. Lifecycle callbacks block screen capture while the screen is visible, hide the
 * keyboard on pause and release the secure input on destroy.
 */
package com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import com.talrinor.payment.quanotor.util.JDPayScreenCapture;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.KeyboardUtil;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * View side of SetMobilePayPasswordContract; mPresenter is set only through setPresenter and is
 * null-checked before each use, so the fragment tolerates running without one.
 */
public class SetMobilePayPasswordFragment extends CPFragment implements SetMobilePayPasswordContract.View {
    private SetMobilePayPasswordContract.Presenter mPresenter;
    private CPTitleBar mTitleBar;
    private PwdEditText mSecureMobilePwdInput = null;
    private CPMobilePwdInput mMobilePwdInput = null;
    private TextView mTitleTxt;        //顶部提示文案
    private TextView mBottomTipText;   //底部提示文案
    private TextView mBottomErrorTipText;  //底部错误提示文案
    private LinearLayout mRootLayout;
    private CPSecurityKeyBoard mKeyBoard;     //数字安全键盘
    /**
     * Switches to 1 after a valid first entry and back to 0 in initInput; finishInput branches on
     * it to decide between storing and verifying.
     */
    private int mCurrentStep = 0; // 0第一次输入  1第二次输入
    /**
     * Holds the first entry, as plain text or as the secure input's temporary cipher text
     * depending on the keyboard mode, so verifyInput can compare the second entry against it.
     */
    private String mInputMobilePayPwd = "";
    /**
     * Set only by newInstance(boolean); it picks the layout and changes which tip views are
     * toggled and how the title bar is styled.
     */
    private boolean mUseFullScreen;
    /**
     * Guards a one-time FULL_SET_PASSWORD2 event, fired on the first keystroke or first finished
     * entry from either input path.
     */
    private boolean isFirstMobilePassword = true; //是否第一次输入密码
    
    public static SetMobilePayPasswordFragment newInstance() {
        return new SetMobilePayPasswordFragment();
    }

    public static SetMobilePayPasswordFragment newInstance(boolean useFullScreen) {
        SetMobilePayPasswordFragment fragment = new SetMobilePayPasswordFragment();
        fragment.mUseFullScreen = useFullScreen;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Both layouts must contain the same view ids, because every findViewById below runs
        // regardless of which one was inflated.
        if (mUseFullScreen) {
            rootView = inflater.inflate(R.layout.jdpay_counter_set_mobile_pwd_fragment_full_screen, container, false);
        } else {
            rootView = inflater.inflate(R.layout.jdpay_counter_set_mobile_pwd_fragment, container, false);
        }
        mTitleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_setpwd_title);
        mTitleTxt = (TextView) rootView.findViewById(R.id.txt_tip);
        mBottomTipText = (TextView) rootView.findViewById(R.id.txt_tip_hidden);
        mBottomErrorTipText = (TextView) rootView.findViewById(R.id.txt_tip_hidden_bottom_error);
        mSecureMobilePwdInput = (PwdEditText) rootView.findViewById(R.id.jdpay_set_mobile_secure_paypwd);
        mMobilePwdInput = (CPMobilePwdInput) rootView.findViewById(R.id.jdpay_set_mobile_paypwd);
        mRootLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_setpwd_layout);
        mKeyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        FragmentActivity context = getActivity();
        // init needs an activity, but registration and showing the keyboard run even when
        // getActivity() is null.
        if (context != null) {
            mKeyBoard.init(context);
        }
        mKeyBoard.registerEditText(mMobilePwdInput, KeyboardUtil.KeyMode.MODE_NUM);
        mKeyBoard.showCustomKeyboard(mMobilePwdInput);

        // Posted to the view's queue so the keyboard theme is switched after the view is attached
        // rather than during inflation.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                notifyKeyboardUiMode();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity am = getActivity();
        if (am != null) {
            if (mUseFullScreen) {
                UIContralUtil.getInstance().setStatusBar(am);
            }
        }
    
        // Paired with resumeScreenCapture in onStop, so capture is blocked for as long as the
        // fragment is in the foreground.
        JDPayScreenCapture.forbiddenScreenCapture(mActivity);
        BuryWrapper.onEvent("FULL_SET_PASSWORD_START");
        if (mPresenter != null) {
            // Starting the presenter on each resume lets it set up the view through the contract
            // methods.
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the secure keyboard here keeps it from staying up over whatever screen comes
        // next.
        hideSecureKeyBord();
        BuryWrapper.onEvent("FULL_SET_PASSWORD_END");
    }

    /**
     * A UI mode of 0 from the app binder selects the normal keyboard theme; any other value, or a
     * missing binder, selects dark mode, and any Throwable is only printed so theming never breaks
     * the screen.
     */
    private void notifyKeyboardUiMode() {
        try {
            if (UIContralUtil.getInstance().getAppBinder() != null
                    && UIContralUtil.getInstance().getAppBinder().getUiMode() == 0) {
                KeyboardUiMode.dynamicToNormalMode();
            } else {
                KeyboardUiMode.dynamicToDarkMode();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Called when an entry is complete. On step 0 it stores the entry, clears the field and
     * changes the title to the second prompt; on step 1 it moves to comparison.
     */
    private void finishInput() {
        if (mCurrentStep == 0) {
            BuryWrapper.onEvent("FULL_SET_PASSWORD_AGAIN2");
            initTip();
            setMobilePwdInputNormal();
            mCurrentStep = 1;
            mTitleTxt.setText(getString(R.string.jdpay_set_mobile_paypwd_second));
            if (!RunningContext.SECURE_KEYBOARD_CANUSE) {
                // Clearing with setText(null) inside afterTextChanged re-enters the watcher with
                // length 0, which does not reach the six-digit check, so no second finish fires.
                mInputMobilePayPwd = String.valueOf(mMobilePwdInput.getText());
                mMobilePwdInput.setText(null);
            } else {
                try {
                    mInputMobilePayPwd=mSecureMobilePwdInput.getTempCipherText();
                } catch (Exception e) {
                    // On failure the stored entry falls back to an empty string and the exception
                    // text is reported as an event.
                    mInputMobilePayPwd="";
                    BuryWrapper.onEvent("SECURE_KEYBORD_GET_TEMPCIPHER_EXCEPTION",e.toString());
                }
                clearInputText();
            }
        } else {
            verifyInput();
        }
    }

    /**
     * Reads the second entry from the same source as the first, so plain text is compared with
     * plain text and cipher with cipher.
     */
    private void verifyInput() {
        String strMobilePayPwd = "";
        if (!RunningContext.SECURE_KEYBOARD_CANUSE) {
            strMobilePayPwd = String.valueOf(mMobilePwdInput.getText());
        } else {
            try {
                strMobilePayPwd = mSecureMobilePwdInput.getTempCipherText();
            } catch (Exception e) {
                BuryWrapper.onEvent("SECURE_KEYBORD_GET_TEMPCIPHER_EXCEPTION",e.toString());
            }
        }
        // A match needs a presenter as well; with no presenter a matching pair takes the reset
        // path just like a mismatch.
        if (mInputMobilePayPwd.equals(strMobilePayPwd) && mPresenter != null) {
            String encryptContent = "";
            try {
                // The encrypted content is read even in plain mode, but it is only sent when the
                // secure keyboard is in use; otherwise the stored plain first entry is sent.
                encryptContent = mSecureMobilePwdInput.getEncryptContent();
            } catch (Exception e) {
                BuryWrapper.onEvent("SECURE_KEYBORD_GET_ENCRYPT_EXCEPTION", e.toString());
            }
            if (RunningContext.SECURE_KEYBOARD_CANUSE) {
                mPresenter.setMobilePayPassword(encryptContent);
            } else {
                mPresenter.setMobilePayPassword(mInputMobilePayPwd);
            }
        } else {
            resetInput();
        }
    }

    /**
     * Returns to step 0 with cleared input, refocuses the field and shows the error tip, so the
     * user has to enter both passes again.
     */
    private void resetInput() {
        initInput();
        setMobilePwdInputRed();
        showErrorTip();
    }

    /**
     * 显示错误提示文案
     */
    private void showErrorTip() {
        // Full screen keeps the bottom tip visible next to the error; half screen hides the title
        // prompt to make room for the error text.
        if (mUseFullScreen){
            mBottomErrorTipText.setVisibility(View.VISIBLE);
            mBottomTipText.setVisibility(View.VISIBLE);
        } else {
            mBottomErrorTipText.setVisibility(View.VISIBLE);
            mTitleTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化文案提示
     */
    private void initTip() {
        // Reverses showErrorTip for each layout, hiding the error text and restoring the normal
        // prompt.
        if (mUseFullScreen){
            mBottomErrorTipText.setVisibility(View.GONE);
            mBottomTipText.setVisibility(View.VISIBLE);
        } else {
            mBottomErrorTipText.setVisibility(View.GONE);
            mTitleTxt.setVisibility(View.VISIBLE);
        }
    }

    private void showVerifyErrorDialog() {
        // The dialog cannot be dismissed by back or outside touch; its only button restarts input
        // from step 0.
        CPDialog dialog = new CPDialog(mActivity).setMsg(mActivity.getString(R.string.jdpay_counter_set_mobilepwd_confirm_error))
                .setOkButton(mActivity.getString(R.string.jdpay_cancel_set_pwd_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initInput();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    @Override
    public void showTitleBar() {
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.getTitleTxt().setText(getString(R.string.jdpay_counter_set_mobile_password_title));
        // The back arrow opens the cancel confirmation instead of leaving directly.
        mTitleBar.getTitleLeftImg().setImageUrl("",R.drawable.jp_pay_title_icon_back);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryWrapper.onEvent("FULL_SET_PASSWORD1");
                cancelSetMobilePwdDialog();
            }
        });

        // Half-screen mode alone gets the larger title text and the alternate title background.
        if (!mUseFullScreen) {
            mTitleBar.setTitleTxtSize(20f);
            mTitleBar.setTitleBackground(1);
        }
        mActivity.setTitleBar(mTitleBar);
    }

    @Override
    public void clearInputText() {
        if(mMobilePwdInput != null) {
            mMobilePwdInput.setText("");
        }
        try {
            if(mSecureMobilePwdInput != null) {
                mSecureMobilePwdInput.clearPassword();
            }
        } catch (Exception e){
            BuryWrapper.onEvent("SECURE_KEYBORD_CLEAR_PWD_EXCEPTION",e.toString());
        }
    }

    @Override
    public void showInputTip() {
        if (mTitleTxt != null) {
            initFirstTip();
        }
    }

    private void showSecureMobilePwdInput() {
        // Shows the secure input and hides the plain one, then wires the finish callback before
        // opening the keyboard.
        if (mSecureMobilePwdInput != null) {
            mSecureMobilePwdInput.setVisibility(View.VISIBLE);
            mMobilePwdInput.setVisibility(View.GONE);
            mSecureMobilePwdInput.requestFocus();
            try {
                mSecureMobilePwdInput.setFinishCallback(new KeyboardListener() {
                    @Override
                    public void onInputDelete() {
    
                    }
    
                    @Override
                    public void onDeleteAll() {
    
                    }
                    
                    @Override
                    public void onFinish(String tempCipher) {
                        // The presenter's format check runs only on the first entry; a failure
                        // shows a toast and returns, keeping the step at 0.
                        if (mPresenter != null && mCurrentStep == 0) {
                            String errorMsg = mPresenter.regularCheck(mSecureMobilePwdInput);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.showText(errorMsg);
                                BuryManager.getJPBury().e("SetMobilePayPasswordFragment_onFinish_ERROR", "SetMobilePayPasswordFragment onFinish 376 " + errorMsg);
                                return;
                            }
                        }
                        // The first-entry event is sent before finishInput, so it is recorded even
                        // when the entry moves straight to step 1.
                        if (isFirstMobilePassword) {
                            BuryWrapper.onEvent("FULL_SET_PASSWORD2");
                            isFirstMobilePassword = false;
                        }
    
                        finishInput();
                    }
                });
                mSecureMobilePwdInput.showKeyboard();
            } catch (Exception e) {
                BuryWrapper.onEvent("SECURE_KEYBORD_INPUT_EXCEPTION", e.toString());
            }
        }
    }

    @Override
    public void showMobilePwdInput() {
        // The same flag is read again later by finishInput and verifyInput, so input source and
        // read source stay consistent only while it does not change.
        if (RunningContext.SECURE_KEYBOARD_CANUSE) {//安全键盘可用时使用安全密码输入
            showSecureMobilePwdInput();
        } else {//否则使用CPMobilePwdInput输入
            if (mMobilePwdInput != null) {
                mMobilePwdInput.setVisibility(View.VISIBLE);
                mSecureMobilePwdInput.setVisibility(View.GONE);
                mMobilePwdInput.setPassword(true);
                mMobilePwdInput.setDivideLineColor(getResources().getColor(R.color.jp_pay_common_edit_divider_line_color));
                // The watcher is what turns a sixth digit into a finished entry in plain mode.
                mMobilePwdInput.addTextChangedListener(mTxtWatcher);
                mMobilePwdInput.requestFocus();
            }
        }
    }

    private final TextWatcher mTxtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFirstMobilePassword) {
                BuryWrapper.onEvent("FULL_SET_PASSWORD2");
                isFirstMobilePassword = false;
            }

            // Exactly six characters completes an entry; for example, typing "123456" finishes
            // step 0, and the clear that follows drops the length to 0.
            if (s.length() == 6) {
                finishInput();
            }
        }
    };

    /**
     * In both modes this only moves focus to whichever input is active.
     */
    public void setMobilePwdInputRed() {
        if (RunningContext.SECURE_KEYBOARD_CANUSE) {
            if (mSecureMobilePwdInput != null) {
                mSecureMobilePwdInput.requestFocus();
            }
        } else {
            if (mMobilePwdInput != null) {
                mMobilePwdInput.requestFocus();
            }
        }
    }

    /**
     * Same behaviour as setMobilePwdInputRed: focus goes to the active input.
     */
    public void setMobilePwdInputNormal() {
        if (RunningContext.SECURE_KEYBOARD_CANUSE) {
            if (mSecureMobilePwdInput != null) {
                mSecureMobilePwdInput.requestFocus();
            }
        } else {
            if (mMobilePwdInput != null) {
                mMobilePwdInput.requestFocus();
            }
        }
    }

    @Override
    public void clickBlankSpaceHideKeyboard() {
        if (mRootLayout == null) {
            return;
        }
        mRootLayout.setOnClickListener(new OnClickListener() {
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
     * Fully restarts the flow: step 0, first-pass prompt and no stored entry; in plain mode the
     * custom keyboard is shown again as well.
     */
    private void initInput() {
        mCurrentStep = 0;
        initFirstTip();
        mInputMobilePayPwd = "";
        if (RunningContext.SECURE_KEYBOARD_CANUSE) {
            clearInputText();
            mSecureMobilePwdInput.requestFocus();
        } else {
            mMobilePwdInput.setText(null);
            mMobilePwdInput.requestFocus();
            mKeyBoard.showCustomKeyboard(mMobilePwdInput);
        }
    }

    private void initFirstTip() {
        // Full screen and half screen use different first-pass prompt strings.
        if (mUseFullScreen) {
            mTitleTxt.setText(getString(R.string.jdpay_set_mobile_paypwd_first));
        } else {
            mTitleTxt.setText(getString(R.string.jdpay_set_mobile_paypwd_first_half_screen));
        }
    }

    private void hideSecureKeyBord() {
        try {
            // Hides the keyboard only when it is showing, and any exception is reported rather
            // than rethrown.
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
            if (mSecureMobilePwdInput != null) {
                if (mSecureMobilePwdInput.isKeyboardShowing()) {//键盘先消失
                    mSecureMobilePwdInput.hideKeyboard();
                    return true;
                }
            }
        } catch (Exception e) {
            BuryWrapper.onEvent("SECURE_KEYBORD_HIDE_EXCEPTION", e.toString());
        }
        cancelSetMobilePwdDialog();
        return true;
    }

    private void cancelSetMobilePwdDialog() {
        // Non-cancelable dialog: keep dismisses it and resumes input, while the cancel button
        // hands control to the presenter without dismissing the dialog here.
        CPDialog cancleSetDialog=new CPDialog(mActivity);
        cancleSetDialog.setMsg(getResources().getString(R.string.jdpay_cancel_set_pwd_title));
        cancleSetDialog.setCancelable(false);
        cancleSetDialog.setOkButton(getResources().getString(R.string.jdpay_cancel_set_pwd_keep), new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleSetDialog.dismiss();
            }
        });
        cancleSetDialog.setCancelButton(getResources().getString(R.string.jdpay_cancel_set_pwd_midway), new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.onCancelSetMobilePassword();
                }
            }
        });
        cancleSetDialog.show();
    }

    @Override
    public void setPresenter(SetMobilePayPasswordContract.Presenter presenter) {
        // A null presenter is ignored, so any presenter already set stays in place.
        if (presenter != null) {
            mPresenter=presenter;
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
        // Screen capture is restored and the title bar popup dismissed only while the activity is
        // not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            JDPayScreenCapture.resumeScreenCapture(mActivity);
    
            if (mTitleBar != null) {
                mTitleBar.dismissPop();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // The secure input is released only in secure mode and only while the activity is not
            // finishing; release errors are reported as events.
            if (RunningContext.SECURE_KEYBOARD_CANUSE) {
                if (mSecureMobilePwdInput != null) {
                    try {
                        mSecureMobilePwdInput.release();
                    } catch (Exception e) {
                        BuryWrapper.onEvent("SECURE_KEYBORD_RELEASE_EXCEPTION", e.toString());
                    }
                }
            }
        }
        super.onDestroy();
    }
}
