/*
 * Shows the birthday check on the shared simple page layout and is driven by its presenter, whose
 * start it calls once the view exists. initView adds a numeric input and lets the next button
 * reach the presenter only when the trimmed entry has exactly eight characters. The loading, stop
 * and success states switch the button and the progress, and success also tells the registered
 * circle listener that it finished.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckbirthday;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

/** Asks for the card holder's birthday (yyyyMMdd) to confirm a pay. */
public class PayCheckBirthdayFragment extends SimplePageFragment implements PayCheckBirthdayContract.View {
    private PayCheckBirthdayContract.Presenter mPresenter;
    private EditText mBirthday;
    private IJdPayCircleListener mCircleListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter has to be set before the view is created; if it is set later, start is
        // never called from here.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(PayCheckBirthdayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initView() {
        mBirthday = addInput(getString(R.string.jdpay_check_birthday_hint), InputType.TYPE_CLASS_NUMBER);
        mButton.setText(R.string.jdpay_common_next);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: a seven-digit entry such as 1990011 does nothing,
                // while 19900115 goes on to the presenter.
                if (mPresenter != null && getBirthday().length() == 8) {
                    mPresenter.onSureButtonClickListener();
                }
            }
        });
    }

    @Override
    public void initTitleBar() {
        showText(mTitle, getString(R.string.jdpay_check_birthday_title));
    }

    @Override
    public void setBottomUrl(String bottom) {
        showText(mBottom, bottom);
    }

    @Override
    public void setCommonTip(String tip) {
        showText(mSub, tip);
    }

    @Override
    public CPFragment getFragment() {
        return this;
    }

    @Override
    public void setAnimationStop() {
        // Re-enables the button that setAnimationLoading disabled.
        mButton.setEnabled(true);
        dismissProgress();
    }

    @Override
    public void setAnimationLoading() {
        mButton.setEnabled(false);
        showProgress(null);
    }

    @Override
    public void setAnimationOk() {
        // Does not re-enable the button; the listener is told true to mark the finished success.
        dismissProgress();
        if (mCircleListener != null) {
            mCircleListener.isFinished(true);
        }
    }

    @Override
    public void setCircleFinishListenner(IJdPayCircleListener listener) {
        mCircleListener = listener;
    }

    @Override
    public String getBirthday() {
        // Returns an empty string rather than null before initView, so the length check in the
        // click handler does not fail.
        return mBirthday == null ? "" : mBirthday.getText().toString().trim();
    }
}
