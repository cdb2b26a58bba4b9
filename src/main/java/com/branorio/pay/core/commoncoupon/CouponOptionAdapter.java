/*
 * Lists coupon options as rows of two kinds: the option whose id is the not-use marker gets a
 * plain not-use row, and every other option gets a coupon row with title, expiry, explanation and
 * a type tip. Both row holders read the adapter's selectedId to draw the check icon. On a tap,
 * each passes the option at its current position to the adapter's listener. The holders reach the
 * adapter through a weak reference and do nothing once it has been collected.
 */
package com.branorio.pay.core.commoncoupon;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

import java.lang.ref.WeakReference;

public class CouponOptionAdapter extends JPAbsRecyclerAdapter {

    /**
     * Chosen in getItemViewType from the option id; createItemViewHolder builds a coupon row for
     * any type other than TYPE_NOT_USE.
     */
    private static final int TYPE_COUPON = 0;
    private static final int TYPE_NOT_USE = 1;

    /**
     * Set by the owning fragment; taps are dropped while it is null.
     */
    protected OnOptionClickListener listener;
    /**
     * Id of the checked option, compared with each option's id at bind time; null or empty checks
     * none. Rows pick up a change only when rebound, which the fragment's setSelectedId triggers
     * with notifyDataSetChanged.
     */
    String selectedId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public JPAbsViewHolder<CommonCouponOptionBean> createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NOT_USE) {
            return new NotUseViewHolder(parent.getContext(), R.layout.jpp_coupon_item_not_use, this);
        } else {
            return new CouponViewHolder(parent.getContext(), R.layout.jpp_coupon_item, this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact id match with the marker gives a not-use row, so a null id is a coupon
        // row. Every item is cast to CommonCouponOptionBean.
        if ("JDPCOUPONDISUSE".equals(((CommonCouponOptionBean) get(position)).id)) {
            return TYPE_NOT_USE;
        } else {
            return TYPE_COUPON;
        }
    }

    /**
     * 券展示View
     *
     */
    @SuppressWarnings("WeakerAccess")
    public static class CouponViewHolder extends JPAbsViewHolder implements View.OnClickListener {

        private final WeakReference<CouponOptionAdapter> adapterRef;
        private final TextView titleView, expiresView, explainView, tipView;
        private final ImageView stateIcon;
        /**
         * Colours are resolved once per holder from the context's resources and theme, so each
         * bind only applies the stored values.
         */
        private final int enabledTitleColor, normalContentColor, primaryColor, disabledTipColor;

        public CouponViewHolder(Context context, int layoutId, CouponOptionAdapter adapter) {
            super(context, layoutId);

            adapterRef = new WeakReference<>(adapter);
            itemView.setOnClickListener(OnClick.create(this));

            titleView = itemView.findViewById(R.id.jpp_coupon_title);
            expiresView = itemView.findViewById(R.id.jpp_coupon_expires);
            explainView = itemView.findViewById(R.id.jpp_coupon_explain);
            tipView = itemView.findViewById(R.id.jpp_coupon_tip);
            stateIcon = itemView.findViewById(R.id.jpp_coupon_item_state_icon);

            Resources res = context.getResources();
            Resources.Theme theme = context.getTheme();
            enabledTitleColor = ResourcesCompat.getColor(res, R.color.jpp_title_text, theme);
            normalContentColor = ResourcesCompat.getColor(res, R.color.jpp_content_text, theme);
            primaryColor = ResourcesCompat.getColor(res, R.color.jpp_primary, theme);
            disabledTipColor = ResourcesCompat.getColor(res, R.color.jpp_coupon_tip_disable_text, theme);

            setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void update(Object data, int adapterPosition, int adapterSize) {
            bindData((CommonCouponOptionBean) data, adapterPosition, adapterSize);
        }

        public void bindData(@Nullable CommonCouponOptionBean item, int adapterPosition, int adapterSize) {
            CouponOptionAdapter adapter = adapterRef.get();
            // A collected adapter or a missing option leaves the row as it was last bound.
            if (adapter == null || item == null) {
                PayLogger.e("CommonCouponOptionBean is null");
                return;
            }

            // A disabled row is still bound and drawn, but Android does not deliver clicks to a
            // disabled view, so it cannot be picked by tapping.
            itemView.setEnabled(item.isEnabled);
            titleView.setText(item.info);
            expiresView.setText(item.desc);
            // Each optional text is hidden when empty, so the row shrinks to the texts present.
            expiresView.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);
            explainView.setText(item.instruction);
            explainView.setVisibility(TextUtils.isEmpty(item.instruction) ? View.GONE : View.VISIBLE);
            tipView.setText(item.type);
            tipView.setVisibility(TextUtils.isEmpty(item.type) ? View.GONE : View.VISIBLE);

            // 按可用状态设置颜色
            if (item.isEnabled) {
                titleView.setTextColor(enabledTitleColor);
                tipView.setTextColor(primaryColor);
                tipView.setBackgroundResource(R.drawable.jpp_coupon_tip_bg);
            } else {
                titleView.setTextColor(normalContentColor);
                tipView.setTextColor(disabledTipColor);
                tipView.setBackgroundResource(R.drawable.jpp_coupon_tip_disable_bg);
            }

            // 选中图标
            stateIcon.setImageResource(!TextUtils.isEmpty(adapter.selectedId) && adapter.selectedId.equals(item.id) ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked_disable);
        }

        @Override
        public void onClick(View v) {
            CouponOptionAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // The bounds check drops taps on a row with no current item, such as position -1
            // (RecyclerView.NO_POSITION) during a removal. The check and the get run under the
            // adapter's lock.
            synchronized (adapter) {
                if (getAdapterPosition() < 0 || getAdapterPosition() >= adapter.size()) {
                    return;
                }

                CommonCouponOptionBean option = (CommonCouponOptionBean) adapter.get(getAdapterPosition());
                if (adapter.listener != null) {
                    adapter.listener.onSelect(option);
                }
            }
        }
    }

    /**
     * 不使用优惠的标记
     *
     */
    @SuppressWarnings("WeakerAccess")
    public static class NotUseViewHolder extends JPAbsViewHolder implements View.OnClickListener {

        /**
         * Holds only the check icon; the row's text comes from its layout, not from the option.
         */
        private final WeakReference<CouponOptionAdapter> adapterRef;
        private final ImageView stateIcon;

        public NotUseViewHolder(Context context, int layoutId, CouponOptionAdapter adapter) {
            super(context, layoutId);

            adapterRef = new WeakReference<>(adapter);
            itemView.setOnClickListener(OnClick.create(this));
            stateIcon = itemView.findViewById(R.id.jpp_coupon_item_state_icon);

            setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void update(Object data, int adapterPosition, int adapterSize) {
            bindData((CommonCouponOptionBean) data, adapterPosition, adapterSize);
        }

        public void bindData(@Nullable CommonCouponOptionBean item, int adapterPosition, int adapterSize) {
            CouponOptionAdapter adapter = adapterRef.get();
            if (adapter == null || item == null) {
                PayLogger.e("CommonCouponOptionBean is null");
                return;
            }

            // 选中图标
            stateIcon.setImageResource(!TextUtils.isEmpty(adapter.selectedId) && adapter.selectedId.equals(item.id) ? R.drawable.jpp_ic_checkbox_checked : R.drawable.jpp_ic_checkbox_unchecked_disable);
        }

        @Override
        public void onClick(View v) {
            CouponOptionAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            synchronized (adapter) {
                // Same guard as the coupon row: a tap without a valid current position is ignored.
                if (getAdapterPosition() < 0 || getAdapterPosition() >= adapter.size()) {
                    return;
                }

                CommonCouponOptionBean option = (CommonCouponOptionBean) adapter.get(getAdapterPosition());
                if (adapter.listener != null) {
                    adapter.listener.onSelect(option);
                }
            }
        }
    }

    /**
     * 优惠展示监听
     *
     */
    public interface OnOptionClickListener {
        /**
         * 优惠选中
         *
         * @param option 优惠
         */
        void onSelect(@NonNull CommonCouponOptionBean option);
    }
}
