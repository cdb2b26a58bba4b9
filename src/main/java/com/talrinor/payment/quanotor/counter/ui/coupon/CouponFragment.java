/*
 * Shows the coupons of one channel and hands every tap to the presenter, which pushes state back
 * through showCoupon, setNotUseStatus and notifyDataSetChanged. onCreateView inflates the page and
 * wires the list, the "do not use" label and the "more discounts" link to the presenter. onResume
 * calls the presenter's start, and onDestroy and back presses are forwarded to it too. The chosen
 * coupon is tracked by its pid inside the nested adapter, not by object identity, so a fresh list
 * with equal pids keeps its check mark.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.widget.CPBaseAdapter;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/** The coupons of the chosen channel: a tap chooses one, "do not use now" chooses none. */
public class CouponFragment extends CPFragment implements CouponContract.View {

    /**
     * Set through setPresenter; every listener and lifecycle hook checks it for null, so taps that
     * come before it is set are dropped.
     */
    private CouponContract.Presenter mPresenter;
    private CPTitleBar mTitleBar;
    private TextView mNotUse;
    private TextView mMoreDiscount;
    /**
     * Created with the fragment and attached to the list in onCreateView; it holds the coupons and
     * the chosen pid between redraws.
     */
    private final CouponAdapter mAdapter = new CouponAdapter();

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdpay_coupon_fragment, container, false);
        mTitleBar = root.findViewById(R.id.jdpay_coupon_title);
        mNotUse = root.findViewById(R.id.jdpay_coupon_not_use);
        mMoreDiscount = root.findViewById(R.id.jdpay_coupon_more_discount);
        ListView list = root.findViewById(R.id.jdpay_coupon_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Coupons with canUse false are still drawn, but a tap on them reaches no one; a
                // null item is ignored the same way.
                ChannelCoupon coupon = mAdapter.getItem(position);
                if (mPresenter != null && coupon != null && coupon.canUse) {
                    mPresenter.selectCoupon(coupon);
                }
            }
        });
        mNotUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.setNotUseCouponNow();
                }
            }
        });
        mMoreDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onMoreDiscountClick();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the presenter refreshes the page each time
        // the fragment comes back to the front.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // The presenter hears cancelSelect before the default back handling runs, and the
        // default's return value is passed on unchanged.
        if (mPresenter != null) {
            mPresenter.cancelSelect();
        }
        return super.onBackPressed();
    }

    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void goBack() {
        // Does nothing while the fragment has no current activity.
        if (getCurrentActivity() != null) {
            mActivity.backToFragment();
        }
    }

    @Override
    public void showCoupon(List<ChannelCoupon> coupons, ChannelCoupon selected, String moreDiscountDesc, boolean showMore) {
        // Only the pid of the chosen coupon is kept; with a null choice no row gets a check mark.
        // If the choice has pid "A", only rows whose pid equals "A" show one.
        mAdapter.set(coupons, selected == null ? null : selected.pid);
        // The link is shown only when both the flag is set and the text is non-empty: showMore
        // true with an empty text gives GONE. The text is set even when the link is hidden.
        boolean more = showMore && !TextUtils.isEmpty(moreDiscountDesc);
        mMoreDiscount.setVisibility(more ? View.VISIBLE : View.GONE);
        mMoreDiscount.setText(moreDiscountDesc);
    }

    @Override
    public void showCouponTitleBar() {
        mTitleBar.getTitleTxt().setText(getString(R.string.jdpay_coupon_title));
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
        // The bar is registered with the activity only while one is attached; the labels above are
        // set either way.
        if (mActivity != null) {
            mActivity.setTitleBar(mTitleBar);
        }
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNotUseStatus(boolean notUse) {
        // The selected state and the label change together, so the look and the wording of the
        // option always agree.
        mNotUse.setSelected(notUse);
        mNotUse.setText(notUse ? R.string.jdpay_coupon_not_use_selected : R.string.jdpay_coupon_not_use);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public boolean showUINetProgress(String message) {
        return showNetProgress(message);
    }

    @Override
    public void dismissUINetProgress() {
        dismissProgress();
    }

    /**
     * Static, so it holds no reference to the fragment; it only knows the list and the chosen pid.
     */
    private static final class CouponAdapter extends CPBaseAdapter<ChannelCoupon> {
        private String selectedId;

        void set(List<ChannelCoupon> coupons, String selected) {
            // The id is stored before setData, so rows drawn after the new data arrive already
            // compare against the new choice.
            selectedId = selected;
            setData(coupons);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows still show the last coupon's state, so every field below is set on
            // each call: the logo and remark are hidden each time, and the check mark is set in
            // both cases.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.jdpay_channel_item, parent, false);
            ChannelCoupon coupon = getItem(position);
            TextView desc = item.findViewById(R.id.jdpay_channel_item_desc);
            desc.setText(coupon.info);
            desc.setEnabled(coupon.canUse);
            item.findViewById(R.id.jdpay_channel_item_logo).setVisibility(View.GONE);
            item.findViewById(R.id.jdpay_channel_item_remark).setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space so rows line up. A null pid never
            // matches, and a null selectedId matches nothing because equals(null) is false.
            item.findViewById(R.id.jdpay_channel_item_check).setVisibility(
                    coupon.pid != null && coupon.pid.equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
            return item;
        }
    }
}
