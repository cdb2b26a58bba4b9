/*
 * Shows one setting offer after a pay, with "set" and "not now" buttons on the shared simple page
 * layout. onViewCreated hides the back control, wires both buttons to the presenter and then
 * starts it. The presenter fills the page through showGuide and showErrorMessage. Back never
 * leaves the page directly: it is always treated as "not now".
 */
package com.talrinor.payment.quanotor.counter.ui.guidepayset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;

/** A guide page after a pay: the setting offered, "set" and "not now". */
public class GuidePaySetFragment extends SimplePageFragment implements GuidePaySetContract.View {
    private GuidePaySetContract.Presenter mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back control is hidden; the hardware back still reaches onBackPressed below.
        setBackVisible(false);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onSet();
                }
            }
        });
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onNotSet();
                }
            }
        });
        if (mPresenter != null) {
            // Started last, so the buttons are wired before the presenter fills the page.
            mPresenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onNotSet();
        }
        // Back is always consumed, even without a presenter, so the page can only be left through
        // the presenter.
        return true;
    }

    @Override
    public void setPresenter(GuidePaySetContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showGuide(PaySetInfo info, String bottomDesc) {
        // A null info leaves the page as it is.
        if (info == null) {
            return;
        }
        showText(mTitle, info.getTitle());
        // The logo appears only for a non-empty URL.
        if (!TextUtils.isEmpty(info.getBrightModeLogo())) {
            mLogo.setVisibility(View.VISIBLE);
            mLogo.setImageUrl(info.getBrightModeLogo());
        }
        // The main text falls back to the plain description when the main description is empty.
        showText(mMain, TextUtils.isEmpty(info.getMainDesc()) ? info.getDesc() : info.getMainDesc());
        showText(mSub, info.getSubDesc());
        mButton.setText(info.getButtonText());
        showText(mSecondButton, info.getNotSetInfo());
        showText(mBottom, bottomDesc);
    }

    @Override
    public void showErrorMessage(String message) {
        showText(mError, message);
    }
}
