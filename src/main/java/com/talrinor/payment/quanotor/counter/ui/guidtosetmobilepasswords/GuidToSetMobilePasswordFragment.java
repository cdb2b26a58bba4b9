/*
 * Shows the invitation on the shared simple page layout and forwards its clicks to the presenter.
 * The presenter should be set through setPresenter before the view is created, because
 * onViewCreated starts it only if it is present and every click handler drops the click when none
 * is set. The main button sends back the set type last given by showSetPasswordButton. The second
 * button and the back key both decline. Tapping the sub text asks for the small-free protocol. The
 * full-screen flag comes from the arguments that getInstance writes.
 */
package com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

/** The invitation to set a mobile pay password (or small-free pay) after a pay. */
public class GuidToSetMobilePasswordFragment extends SimplePageFragment implements GuidToSetMobilePasswordContract.View {
    /**
     * Argument key for the full-screen flag; isFullScreen reads it with false as the default.
     */
    private static final String FULL_SCREEN = "fullScreen";
    private GuidToSetMobilePasswordContract.Presenter mPresenter;
    /**
     * Remembered from showSetPasswordButton and null until then, so a click before that sends
     * null.
     */
    private String mSetType;

    /**
     * Stores the flag in the arguments so that it is still there when the fragment is recreated.
     */
    public static GuidToSetMobilePasswordFragment getInstance(boolean fullScreen) {
        GuidToSetMobilePasswordFragment fragment = new GuidToSetMobilePasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean(FULL_SCREEN, fullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.clickOnSetButton(mSetType);
                }
            }
        });
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onNotSetClick(isFullScreen());
                }
            }
        });
        // The sub text holds either description, and tapping it asks the presenter for the
        // small-free protocol.
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onclickSmallFreeProtocol();
                }
            }
        });
        // Starting here, after super has built the views, lets the presenter fill them right away.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onNotSetClick(isFullScreen());
        }
        // Always consumes the back key; declining is left to the presenter, whether or not one is
        // set.
        return true;
    }

    @Override
    public void setPresenter(GuidToSetMobilePasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTitleBar(String title, String notSetInfo) {
        showText(mTitle, title);
        // No back arrow on this page; in full screen the decline text on the right is given null.
        setBackVisible(false);
        showText(mTitleRight, isFullScreen() ? null : notSetInfo);
    }

    @Override
    public void showSetPwdLogoImageView(String logoUrl) {
        // An empty url leaves the logo as it was, hidden or shown.
        if (!TextUtils.isEmpty(logoUrl)) {
            mLogo.setVisibility(View.VISIBLE);
            mLogo.setImageUrl(logoUrl);
        }
    }

    @Override
    public void showSetPasswordButton(String text, String setType) {
        mSetType = setType;
        mButton.setText(text);
    }

    @Override
    public void showSetPasswordRemark(String remark) {
        showText(mMain, remark);
    }

    @Override
    public void initSmallFreeDesc(String desc, String matching) {
        // Both this and showSetPasswordDescription write into the sub text, so the later call
        // decides what shows.
        showText(mSub, desc);
    }

    @Override
    public void showSetPasswordDescription(String remark, String protocolUrl) {
        showText(mSub, remark);
    }

    @Override
    public boolean isFullScreen() {
        // False when no arguments were set, as with a fragment not made by getInstance.
        return getArguments() != null && getArguments().getBoolean(FULL_SCREEN, false);
    }

    @Override
    public void showNotSetButton(String text) {
        showText(mSecondButton, text);
    }

    @Override
    public void hideBottomLogo() {
        mBottom.setVisibility(View.GONE);
    }

    @Override
    public void showBottomLogo(String text) {
        showText(mBottom, text);
    }

    @Override
    public void onclickSmallFreeProtocolUrl(String url) {
        // Opened only inside a CounterActivity and only for a non-empty url.
        if (!TextUtils.isEmpty(url) && getActivity() instanceof CounterActivity) {
            ((CounterActivity) getActivity()).openUrl(url, false);
        }
    }

    @Override
    public void showProgress() {
        // Shows progress with no message, using the base page's overload.
        showProgress(null);
    }
}
