/*
 * Offers fingerprint pay on the shared simple page layout. The fromCashier flag lives in the
 * fragment arguments, so it comes back after recreation, and it sets both full-screen mode and the
 * flag sent with button taps. onViewCreated wires the buttons and agreement box, then starts the
 * presenter so its calls find the listeners in place. Whether the main button is enabled depends
 * on mOpened, the agreement's checked and shown state and the protocol text, and it is worked out
 * again in each place one of these changes.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;

/** Offers fingerprint pay: the agreement must be accepted before it is switched on. */
public class GuideFingerprintPayFragment extends SimplePageFragment implements GuideFingerprintPayContract.View {
    /**
     * The argument key for the fromCashier flag.
     */
    private static final String FROM_CASHIER = "fromCashier";
    private GuideFingerprintPayContract.Presenter mPresenter;
    /**
     * The opened flag last passed to showButton; while it is true the main button stays enabled
     * whatever the agreement says.
     */
    private boolean mOpened;

    /** fromCashier: opened from the pay settings of the counter (not after a pay). */
    public static GuideFingerprintPayFragment getInstance(boolean fromCashier) {
        GuideFingerprintPayFragment fragment = new GuideFingerprintPayFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_CASHIER, fromCashier);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean fromCashier() {
        // Without arguments the page counts as not coming from the pay settings.
        return getArguments() != null && getArguments().getBoolean(FROM_CASHIER, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.clickOnSetButton(fromCashier(), mOpened);
                }
            }
        });
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onNotSetClick();
                }
            }
        });
        mProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked with mOpened false disables the button; checking the box, or an opened
                // state, enables it.
                mButton.setEnabled(isChecked || mOpened);
                if (mPresenter != null) {
                    mPresenter.onAgreementChange(fromCashier(), isChecked);
                }
            }
        });
        // Started last, so the listeners above already exist when the presenter first fills the
        // page.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // On the after-pay offer, back is consumed and counts as "not now"; elsewhere the default
        // handling runs.
        if (mPresenter != null && mPresenter.isPaySuccessGuide()) {
            mPresenter.onNotSetClick();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void setPresenter(GuideFingerprintPayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTitleBar(String title, String notSetInfo) {
        // The notSetInfo argument is not used here.
        showText(mTitle, title);
    }

    @Override
    public boolean isFullScreen() {
        // Full screen exactly when the page came from the pay settings.
        return fromCashier();
    }

    @Override
    public void showButton(String text, boolean opened) {
        mOpened = opened;
        mButton.setText(text);
        // A hidden agreement does not block the button; a shown one must be checked unless the
        // feature is already open.
        mButton.setEnabled(opened || !mProtocol.isShown() || mProtocol.isChecked());
    }

    @Override
    public void showLogo(String logoUrl) {
        // An empty URL leaves the logo's visibility as it was.
        if (!TextUtils.isEmpty(logoUrl)) {
            mLogo.setVisibility(View.VISIBLE);
            mLogo.setImageUrl(logoUrl);
        }
    }

    @Override
    public void showMainDesc(String desc) {
        showText(mMain, desc);
    }

    @Override
    public void showSubDesc(String desc) {
        showText(mSub, desc);
    }

    @Override
    public void showProtocolDescription(String desc, String protocolUrl, boolean checked) {
        showText(mProtocol, desc);
        // If this changes the checked state, the listener fires and the presenter hears
        // onAgreementChange from this call too.
        mProtocol.setChecked(checked);
        // An empty agreement text also enables the button, as the user has nothing to accept.
        mButton.setEnabled(checked || mOpened || TextUtils.isEmpty(desc));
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
    public void showProgress() {
        // Uses the inherited progress with no message.
        showProgress(null);
    }

    @Override
    public CPFragment getFragment() {
        return this;
    }
}
