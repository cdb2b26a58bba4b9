/*
 * Shows the pay settings page for a presenter that must be set through setPresenter before the
 * view is created, since onViewCreated does nothing without one. onViewCreated starts the
 * presenter. initPaySetView stacks two lists in the content area, the main pay ways and a bottom
 * list, each with its own adapter that the presenter fills. A tap on a usable item in either list
 * goes to openItemSetting, and back presses go to onBack. mTitle, mContent, mButton and mBottom
 * come from SimplePageFragment.
 */
package com.talrinor.payment.quanotor.payset.paysetpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.entity.PaySetResultData;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;

/**
 * The pay settings page: the pay ways the server lists (tap one to set it up), the bottom list,
 * and the bottom text.
 */
public class PaySetPaywayFragment extends SimplePageFragment implements PaySetConstract.View {

    private PaySetConstract.Presenter mPresenter;
    private PaySetAdapter mAdapter;
    /**
     * Feeds the second list, which is filled once through updateBottomAdapter; updatePayInfoList
     * leaves it alone.
     */
    private PaySetAdapter mBottomAdapter;
    /**
     * Stays false until the first onViewCreated with a presenter, so only later creations of the
     * view ask for a fresh pay way list.
     */
    private boolean mShown;

    public static PaySetPaywayFragment newInstance() {
        return new PaySetPaywayFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start();
            // shown again after a pay way's page (a certificate installed there): the list as the server has it now
            if (mShown) {
                mPresenter.updateShowPayWayList();
            }
            mShown = true;
        }
    }

    @Override
    protected boolean onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBack();
            // Returning true tells the base page that the back press was handled here.
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(PaySetConstract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initPaySetTitle() {
        showText(mTitle, getString(R.string.jdpay_pay_set_title));
    }

    @Override
    public void initPaySetView() {
        // This page has no buttons of its own, so it hides both buttons from the base page.
        mButton.setVisibility(View.GONE);
        mSecondButton.setVisibility(View.GONE);
        mAdapter = new PaySetAdapter(getActivity());
        mBottomAdapter = new PaySetAdapter(getActivity());
        // Both lists wrap their content and sit one above the other in the content area.
        mContent.addView(newList(mAdapter), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.addView(newList(mBottomAdapter), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPresenter.updateAdapter(mAdapter, null);
        mPresenter.updateBottomAdapter(mBottomAdapter);
    }

    private ListView newList(final PaySetAdapter adapter) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayWayInfo info = adapter.getItem(position);
                // Items that are not usable ignore taps; the adapter of the tapped list supplies
                // the item.
                if (mPresenter != null && info.isCanUse()) {
                    mPresenter.openItemSetting(info);
                }
            }
        });
        return list;
    }

    @Override
    public void updatePayInfoList(PaySetResultData paySetResultData) {
        if (mAdapter != null && mPresenter != null) {
            mPresenter.updateAdapter(mAdapter, paySetResultData);
        }
    }

    @Override
    public void showCommonUrl(String url) {
        // Empty links are ignored, and so are taps after the fragment has lost its activity; the
        // link opens in whatever app handles it.
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void hideBottomLogo() {
        mBottom.setVisibility(View.GONE);
    }

    @Override
    public void initBottomLogo(String desc) {
        showText(mBottom, desc);
    }
}
