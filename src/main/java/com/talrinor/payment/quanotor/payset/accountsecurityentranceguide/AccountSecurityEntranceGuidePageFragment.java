/*
 * Renders the account-security page. The View methods set the title, texts, logo and button
 * labels. Switch and protocol clicks go back to the presenter, while the bottom text opens the URL
 * last given to updateBottomLogo.
 */
package com.talrinor.payment.quanotor.payset.accountsecurityentranceguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;

/**
 * The account-security entrance page: the password-free state with its logo and text, the switch
 * button (on or off), the remark, the protocol link and the bottom text.
 */
public class AccountSecurityEntranceGuidePageFragment extends SimplePageFragment
        implements AccountSecurityEntranceGuidePageContract.View {

    private AccountSecurityEntranceGuidePageContract.Presenter mPresenter;
    /**
     * The URL last passed to updateBottomLogo. It is null until then, and the bottom click opens
     * nothing while it is empty.
     */
    private String mBottomUrl;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPresenter must run before the view is created; otherwise start is skipped and the
        // page stays unfilled.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(AccountSecurityEntranceGuidePageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initTitleBar() {
        showText(mTitle, getString(R.string.jdpay_account_security_title));
    }

    @Override
    public void initView() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) {
                    return;
                }
                // initOpenSmallFreeViewData labels the button close and initCloseSmallFreeViewData
                // labels it open, but the action itself is chosen from the presenter's state at
                // click time.
                if (mPresenter.smallFreeIsOpen()) {
                    mPresenter.closeSmallFree();
                } else {
                    mPresenter.openSmallFree();
                }
            }
        });
        // Checked once here, so a protocol URL that arrives after initView does not bring the
        // button back.
        if (mPresenter != null && mPresenter.isPayWayResultDataProtocolUrlNonEmpty()) {
            showText(mSecondButton, getString(R.string.jdpay_account_security_protocol));
            mSecondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickProtocol();
                }
            });
        } else {
            mSecondButton.setVisibility(View.GONE);
        }
        mBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProtocol(mBottomUrl);
            }
        });
    }

    @Override
    public void initOpenSmallFreeViewData(String logo, String mainDesc) {
        mLogo.setImageUrl(logo);
        showText(mMain, mainDesc);
        mButton.setText(R.string.jdpay_account_security_close);
    }

    @Override
    public void initCloseSmallFreeViewData(String logo, String mainDesc) {
        mLogo.setImageUrl(logo);
        showText(mMain, mainDesc);
        mButton.setText(R.string.jdpay_account_security_open);
        // Clears the remark line, so initRemark must be called after this for a remark to stay
        // visible.
        showText(mSub, null);
    }

    @Override
    public void initRemark(String remark) {
        showText(mSub, remark);
    }

    @Override
    public void hideBottomLogo() {
        mBottom.setVisibility(View.GONE);
    }

    @Override
    public void updateBottomLogo(String url) {
        mBottomUrl = url;
        // An empty URL passes null as the text. For example, updateBottomLogo("") leaves
        // mBottomUrl empty, so a later click opens nothing.
        showText(mBottom, TextUtils.isEmpty(url) ? null : getString(R.string.jdpay_small_free_desc));
    }

    @Override
    public void onProtocol(String url) {
        // Skipped when the fragment has no activity, because starting an activity from a detached
        // fragment throws.
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void showProgress() {
        // Shows the progress with no message.
        showProgress(null);
    }

    @Override
    public void showDialog() {
        showMessageDialog(getString(R.string.jdpay_small_free_failed));
    }
}
