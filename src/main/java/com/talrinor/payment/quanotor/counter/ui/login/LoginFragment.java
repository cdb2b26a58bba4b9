/*
 * Builds the login page on the shared simple page layout as the presenter asks, and passes user
 * input back to it. The presenter, set before the view is created, is started in onViewCreated and
 * then calls the init methods that add the phone and code fields and wire the send and login
 * buttons. The buttons read the fields' trimmed text. startCounter disables the send button for
 * sixty seconds with a countdown each second, and onDestroyView stops that countdown.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/** Login inside the counter: phone number, "send code", the code, "log in". */
public class LoginFragment extends SimplePageFragment implements LoginContract.View {
    private LoginContract.Presenter mPresenter;
    private EditText mPhone;
    private EditText mCode;
    /**
     * At most one countdown runs, because startCounter cancels the old one before starting
     * another.
     */
    private CountDownTimer mCounter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped before the views go away, so no tick writes to a destroyed button.
        if (mCounter != null) {
            mCounter.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean onBackPressed() {
        // Returns false, meaning back is not consumed, when no presenter is set.
        return mPresenter != null && mPresenter.onBackPressed();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initTitleBar(String helpUrl) {
        showText(mTitle, getString(R.string.jdpay_login_title));
    }

    @Override
    public void initKeyBoard() {
    }

    @Override
    public void initPhoneEdit(String phone, boolean editable) {
        // When editable is false the field is locked, so the known phone number is sent exactly as
        // shown.
        mPhone = addInput(getString(R.string.jdpay_login_phone_hint), InputType.TYPE_CLASS_PHONE);
        mPhone.setText(phone);
        mPhone.setEnabled(editable);
    }

    @Override
    public void initSMSInput() {
        mCode = addInput(getString(R.string.jdpay_login_code_hint), InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void setSendBtn(boolean enabled, String text) {
        showText(mSecondButton, text);
        mSecondButton.setEnabled(enabled);
        // The listener is replaced on each call; a click does nothing until the phone field
        // exists.
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null && mPhone != null) {
                    mPresenter.sentSMS(mPhone.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void setSureBtn() {
        mButton.setText(R.string.jdpay_login_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must exist; empty strings are passed on as they are.
                if (mPresenter != null && mPhone != null && mCode != null) {
                    mPresenter.login(mPhone.getText().toString().trim(), mCode.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void requestFocus(String phone, boolean editable) {
        // Example: an editable, empty phone field gets the focus; a filled or locked phone sends
        // the focus to the code field.
        if (editable && TextUtils.isEmpty(phone) && mPhone != null) {
            mPhone.requestFocus();
        } else if (mCode != null) {
            mCode.requestFocus();
        }
    }

    @Override
    public void showErrorDialog(String message, ControlInfo control) {
        showMessageDialog(message);
    }

    @Override
    public void startCounter() {
        // Disabled before the timer starts, so a second tap can't send again while the countdown
        // begins.
        mSecondButton.setEnabled(false);
        if (mCounter != null) {
            mCounter.cancel();
        }
        mCounter = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long left) {
                // left is in milliseconds, so 42500 shows 42.
                mSecondButton.setText(getString(R.string.jdpay_login_resend_in, left / 1000));
            }

            @Override
            public void onFinish() {
                // After sixty seconds the button can be tapped again and shows the resend text.
                mSecondButton.setEnabled(true);
                mSecondButton.setText(R.string.jdpay_login_resend);
            }
        }.start();
    }

    @Override
    public void hideCustomKeyboard() {
    }
}
