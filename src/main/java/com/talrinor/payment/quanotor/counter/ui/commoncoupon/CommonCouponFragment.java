/*
 * Lists the current channel's common coupons with a check mark on the selected one, plus a not-use
 * toggle and a more-discount link that may be hidden. Views are wired in onCreateView, and every
 * tap goes to the presenter, which arrives through setPresenter; taps made while it is null are
 * dropped. The selection shown comes from the id that showCommonCoupon hands to the adapter, and
 * the list never changes that id itself. A pick goes to the presenter, which updates the model and
 * goes back.
 */
package com.talrinor.payment.quanotor.counter.ui.commoncoupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CommonChannelCoupon;
import com.talrinor.payment.quanotor.widget.CPBaseAdapter;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/** The common coupons of the chosen channel (its discountOffInfo). */
public class CommonCouponFragment extends CPFragment implements CommonCouponContract.View {

    private CommonCouponContract.Presenter mPresenter;
    private CPTitleBar mTitleBar;
    private TextView mNotUse;
    private TextView mMoreDiscount;
    private final CommonCouponAdapter mAdapter = new CommonCouponAdapter();

    public static CommonCouponFragment newInstance() {
        return new CommonCouponFragment();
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
                if (mPresenter != null) {
                    // The presenter ignores a null or unusable coupon, so tapping a disabled row
                    // changes nothing.
                    mPresenter.selectCommonCoupon(mAdapter.getItem(position));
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
        // start runs on every resume, not just once, so coming back to this page redraws the
        // title, the list and the not-use state from the current channel.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Cancel only redraws the list with the stored selection; the back step itself and its
        // return value are left to the base class.
        if (mPresenter != null) {
            mPresenter.cancelSelect();
        }
        return super.onBackPressed();
    }

    @Override
    public void setPresenter(CommonCouponContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setNotUseStatus(boolean notUse) {
        mNotUse.setSelected(notUse);
        mNotUse.setText(notUse ? R.string.jdpay_coupon_not_use_selected : R.string.jdpay_coupon_not_use);
    }

    @Override
    public void goBack() {
        // Going back is skipped when the fragment has no current activity.
        if (getCurrentActivity() != null) {
            mActivity.backToFragment();
        }
    }

    @Override
    public void showCommonCoupon(CPPayChannel channel, boolean showMore) {
        // A missing channel or discountOffInfo gives the adapter a null list and a null selected
        // id.
        List<CommonChannelCoupon> coupons = channel == null || channel.getDiscountOffInfo() == null ? null
                : channel.getDiscountOffInfo().getCommonCouponList();
        mAdapter.set(coupons, channel == null || channel.getDiscountOffInfo() == null ? null
                : channel.getDiscountOffInfo().getDefaultCouponId());
        // The link shows only when the presenter allowed it and the channel has a description;
        // with a listener but a null moreDiscountDesc, it stays gone. The text is set even while
        // the link is hidden.
        mMoreDiscount.setVisibility(showMore && channel != null && channel.moreDiscountDesc != null ? View.VISIBLE : View.GONE);
        if (channel != null) {
            mMoreDiscount.setText(channel.moreDiscountDesc);
        }
    }

    @Override
    public void showCommonCouponTitleBar() {
        mTitleBar.getTitleTxt().setText(getString(R.string.jdpay_coupon_title));
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        // The back arrow goes to the activity's onBackPressed, so it takes the same route as the
        // system back key.
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
        if (mActivity != null) {
            mActivity.setTitleBar(mTitleBar);
        }
    }

    @Override
    public void cancelSelect() {
        mAdapter.notifyDataSetChanged();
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

    private static final class CommonCouponAdapter extends CPBaseAdapter<CommonChannelCoupon> {
        private String selectedId;

        /**
         * selectedId is stored before the data, so any row drawn for the new list compares against
         * the new id.
         */
        void set(List<CommonChannelCoupon> coupons, String selected) {
            selectedId = selected;
            setData(coupons);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may have shown another coupon, so every field is set again for each
            // position.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.jdpay_channel_item, parent, false);
            CommonChannelCoupon coupon = getItem(position);
            TextView desc = item.findViewById(R.id.jdpay_channel_item_desc);
            desc.setText(coupon.getInfo());
            // Unusable coupons stay listed, but their text is shown disabled.
            desc.setEnabled(coupon.isCanUse());
            TextView remark = item.findViewById(R.id.jdpay_channel_item_remark);
            remark.setText(coupon.getTopDiscountDesc());
            item.findViewById(R.id.jdpay_channel_item_logo).setVisibility(View.GONE);
            // The check mark shows where the coupon's pid equals selectedId. With selectedId "A"
            // and coupons with pids A and B, only the first row shows it, and a null pid never
            // matches. INVISIBLE keeps the space, so the rows stay aligned.
            item.findViewById(R.id.jdpay_channel_item_check).setVisibility(
                    coupon.getPid() != null && coupon.getPid().equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
            return item;
        }
    }
}
