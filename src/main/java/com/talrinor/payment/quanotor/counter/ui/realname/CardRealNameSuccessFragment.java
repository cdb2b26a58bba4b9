/*
 * Shows the real name result with no back arrow and a single done button. Both that button and the
 * system back call the presenter's onFinish. start runs once the view exists, so showResult can
 * fill the title, main and sub texts.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import android.os.Bundle;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;

/** The real name success page. */
public class CardRealNameSuccessFragment extends SimplePageFragment implements CardRealNameSuccessContract.View {
    private CardRealNameSuccessContract.Presenter mPresenter;

    public static CardRealNameSuccessFragment getCardRealNameSuccessFragment() {
        return new CardRealNameSuccessFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackVisible(false);
        mButton.setText(R.string.jdpay_simple_done);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onFinish();
                }
            }
        });
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onFinish();
        }
        // Back is consumed even with no presenter, so back never pops this page; leaving goes
        // through onFinish.
        return true;
    }

    @Override
    public void setPresenter(CardRealNameSuccessContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showResult(String title, String name, String desc) {
        // The title goes to the title area, the name to the main text and the description to the
        // sub text.
        showText(mTitle, title);
        showText(mMain, name);
        showText(mSub, desc);
    }
}
