/*
 * Shows a page that asks for the long pay password, using the title, main text, button, second
 * button and error views of SimplePageFragment. The presenter reaches it through setPresenter,
 * which the presenter's constructor calls. If no presenter was given and pay data exists,
 * onViewCreated builds the model and presenter itself, but only when the model's initData finds a
 * pay setting. Taps go to the presenter, which answers through showError and clearPassword. With
 * no presenter the page still draws, but both buttons do nothing.
 */
package com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/** The long pay password page shown before a short one is set. */
public class CheckLongPasswordBeforeSetShortFragment extends SimplePageFragment
        implements CheckLongPasswordBeforeSetShortContract.View {
    private CheckLongPasswordBeforeSetShortContract.Presenter mPresenter;
    private EditText mPassword;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter == null && mPayData != null) {
            // opened straight from the counter: the page checks for the counter's pay
            CheckLongPasswordBeforeSetShortModel model = new CheckLongPasswordBeforeSetShortModel();
            if (model.initData(mPayData)) {
                // The new presenter is not stored here because its constructor calls setPresenter
                // on this fragment, so mPresenter is already set when the listeners below and the
                // start call read it.
                new CheckLongPasswordBeforeSetShortPresenter(this, model, mPayData);
            }
        }
        showText(mTitle, getString(R.string.jdpay_check_long_pwd_title));
        showText(mMain, getString(R.string.jdpay_check_long_pwd_desc));
        mPassword = addInput(getString(R.string.jdpay_check_long_pwd_hint),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mButton.setText(R.string.jdpay_common_next);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // The previous error is hidden before each check, so only the outcome of this
                    // attempt is shown.
                    mError.setVisibility(View.GONE);
                    mPresenter.checkLongPassword(mPassword.getText().toString());
                }
            }
        });
        showText(mSecondButton, getString(R.string.jdpay_check_long_pwd_forget));
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.forgetPassword();
                }
            }
        });
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(CheckLongPasswordBeforeSetShortContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(String message) {
        showText(mError, message);
    }

    @Override
    public void clearPassword() {
        // Relies on onViewCreated having run, since mPassword is assigned there.
        mPassword.setText("");
    }

    PayData payData() {
        return mPayData;
    }
}
