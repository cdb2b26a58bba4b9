/*
 * Draws the address page inside the shared SimplePageFragment layout: a tappable area line, a
 * street-address input and a Next button. The fragment only forwards the two taps to the presenter
 * and enables Next from the inputs it holds. It never calls initTitleBar or initView itself,
 * because they are reached through the View interface. The presenter has to be set before the view
 * is created, since that is the only moment start() is called.
 */
package com.talrinor.payment.quanotor.counter.ui.address;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;

/** The address page: the area (tap to pick it) and the street address. */
public class ConfirmAddressFragment extends SimplePageFragment implements ConfirmAddressContract.View {
    private ConfirmAddressContract.Presenter mPresenter;
    private TextView mArea;
    private EditText mDetail;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A presenter set after onViewCreated is never started by this fragment, so setPresenter
        // has to come first.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(ConfirmAddressContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initTitleBar() {
        showText(mTitle, getString(R.string.jdpay_address_title));
    }

    @Override
    public void initView() {
        // Clearing mContent first means a second initView call rebuilds the page instead of
        // stacking another area line and input.
        mContent.removeAllViews();
        mArea = new TextView(mContent.getContext());
        mArea.setHint(R.string.jdpay_address_area_hint);
        // setPadding takes raw pixels, so this adds 16 pixels above and below whatever the screen
        // density is.
        mArea.setPadding(0, 16, 0, 16);
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onSelectAddress();
                }
            }
        });
        mContent.addView(mArea);
        mDetail = addInput(getString(R.string.jdpay_address_detail_hint), InputType.TYPE_CLASS_TEXT);
        mDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only when the area and the trimmed address are both non-empty.
                // For example, with an area set and an address of three spaces, the address trims
                // to empty and Next stays off. Only edits to the address run this check.
                setNextEnable(!TextUtils.isEmpty(getArea()) && !TextUtils.isEmpty(getDetailAddress()));
            }
        });
        mButton.setText(R.string.jdpay_common_next);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onNext();
                }
            }
        });
    }

    @Override
    public void setDetailAddress(String address) {
        // Has to follow initView, which creates mDetail. setText also fires the watcher, so Next
        // is re-checked.
        mDetail.setText(address);
    }

    @Override
    public void setArea(String area) {
        // Has to follow initView. Setting the area does not re-check Next, so a call to
        // setNextEnable is needed to reflect it.
        mArea.setText(area);
    }

    @Override
    public void setNextEnable(boolean enable) {
        mButton.setEnabled(enable);
    }

    @Override
    public String getArea() {
        // Returns an empty string before initView. Unlike the address, the area text is not
        // trimmed.
        return mArea == null ? "" : mArea.getText().toString();
    }

    @Override
    public String getDetailAddress() {
        // Trimmed, so an address of only spaces counts as empty.
        return mDetail == null ? "" : mDetail.getText().toString().trim();
    }
}
