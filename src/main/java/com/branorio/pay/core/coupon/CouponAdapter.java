/*
 * Shows a list of CouponBean.OptionBean rows in a RecyclerView, choosing one of three row kinds
 * from each option's id: JDPCOUPONDISUSE, MORE, or any other id for a full coupon row. Each holder
 * keeps a weak reference to the adapter. It reads adapter.selectedId while binding to draw the
 * checkbox, and on click passes the option at its current position to adapter.listener. Both
 * fields are set from outside, and the caller must redraw the rows after changing selectedId.
 */
package com.branorio.pay.core.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

import java.lang.ref.WeakReference;

public class CouponAdapter extends JPAbsRecyclerAdapter {

    /**
     * The view-type codes returned by getItemViewType and switched on in createItemViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NOT_USE = 1;
    private static final int TYPE_MORE = 2;

    /**
     * The id of the checked row. Holders compare it with option.id, so null or empty leaves every
     * row unchecked.
     */
    String selectedId;
    /**
     * Receives clicks from all three holder types; while it is null, clicks are ignored.
     */
    protected OnOptionSelectListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Any type other than MORE or NOT_USE, including TYPE_ITEM, falls through to a full coupon
     * row.
     */
    public JPAbsViewHolder<CouponBean.OptionBean> createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MORE: {
                return new MoreViewHolder(parent.getContext(), R.layout.jpp_coupon_item_more, this);
            }
            case TYPE_NOT_USE: {
                return new NotUseViewHolder(parent.getContext(), R.layout.jpp_coupon_item_not_use, this);
            }
            default: {
                return new OptionViewHolder(parent.getContext(), R.layout.jpp_coupon_item, this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a non-null CouponBean.OptionBean, because the cast and the id read
        // depend on it.
        CouponBean.OptionBean option = (CouponBean.OptionBean) get(position);
        // The constant is on the left, so a null id gives TYPE_ITEM. For example, id "MORE" gives
        // TYPE_MORE and id "c1" gives TYPE_ITEM.
        if ("JDPCOUPONDISUSE".equals(option.id)) {
            return TYPE_NOT_USE;
        } else if ("MORE".equals(option.id)) {
            return TYPE_MORE;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Row for the MORE entry. It shows only option.info and has no checkbox.
     */
    public static class MoreViewHolder extends JPAbsViewHolder<CouponBean.OptionBean> implements View.OnClickListener {

        /**
         * A weak reference, so the holder does not keep the adapter reachable on its own.
         */
        private final WeakReference<CouponAdapter> adapterRef;

        public MoreViewHolder(Context context, int layout, CouponAdapter adapter) {
            super(context, layout);
            this.adapterRef = new WeakReference<>(adapter);
            itemView.setOnClickListener(OnClick.create(this));
            // Full width, with the height fitting the content.
            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void update(CouponBean.OptionBean coupon, int position, int payload) {
            bindOption(coupon, position, payload);
        }

        public void bindOption(CouponBean.OptionBean option, int position, int payloads) {
            final CouponAdapter adapter = adapterRef.get();
            // With no adapter or option, the row keeps whatever it showed before.
            if (adapter == null || option == null) {
                PayLogger.e("CommonCouponOptionBean is null");
                return;
            }
            ((TextView) itemView).setText(option.info);
        }

        @Override
        public void onClick(View v) {
            final CouponAdapter adapter = adapterRef.get();
            if (adapter == null) return;
            // All three holders lock on the adapter while they check the position and read the
            // item.
            synchronized (adapter) {
                // Skips stale clicks: NO_POSITION during a layout change, or an index past the end
                // after items were removed.
                if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= adapter.size()) return;
                CouponBean.OptionBean option = (CouponBean.OptionBean) adapter.get(getAdapterPosition());
                if (adapter.listener != null) {
                    adapter.listener.onOptionSelected(option);
                }
            }
        }
    }

    /**
     * Row for the JDPCOUPONDISUSE entry. It only shows whether that entry is checked.
     */
    public static class NotUseViewHolder extends JPAbsViewHolder<CouponBean.OptionBean> implements View.OnClickListener {

        private final WeakReference<CouponAdapter> adapterRef;
        private final ImageView stateIcon;

        public NotUseViewHolder(Context context, int layout, CouponAdapter adapter) {
            super(context, layout);
            this.adapterRef = new WeakReference<>(adapter);
            itemView.setOnClickListener(OnClick.create(this));
            stateIcon = itemView.findViewById(R.id.jpp_coupon_item_state_icon);
            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void update(CouponBean.OptionBean coupon, int position, int payload) {
            bindOption(coupon, position, payload);
        }

        public void bindOption(CouponBean.OptionBean option, int position, int payloads) {
            final CouponAdapter adapter = adapterRef.get();
            if (adapter == null || option == null) {
                PayLogger.e("CommonCouponOptionBean is null");
                return;
            }
            // Checked only when selectedId is non-empty and equal to the id. For example,
            // selectedId "JDPCOUPONDISUSE" shows the checked icon here.
            if (!TextUtils.isEmpty(adapter.selectedId)
                    && adapter.selectedId.equals(option.id)) {
                stateIcon.setImageResource(R.drawable.jpp_ic_checkbox_checked);
            } else {
                stateIcon.setImageResource(R.drawable.jpp_ic_checkbox_unchecked_disable);
            }
        }

        @Override
        public void onClick(View v) {
            final CouponAdapter adapter = adapterRef.get();
            if (adapter == null) return;
            synchronized (adapter) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= adapter.size()) return;
                CouponBean.OptionBean option = (CouponBean.OptionBean) adapter.get(getAdapterPosition());
                if (adapter.listener != null) {
                    adapter.listener.onOptionSelected(option);
                }
            }
        }
    }

    /**
     * Full coupon row with title, expiry, explanation, type tip and checkbox, styled by
     * option.isEnabled.
     */
    public static class OptionViewHolder extends JPAbsViewHolder<CouponBean.OptionBean> implements View.OnClickListener {

        private final WeakReference<CouponAdapter> adapterRef;

        private final TextView titleView;
        private final TextView expiresView;
        private final TextView explainView;
        private final TextView tipView;
        private final ImageView stateIcon;

        /**
         * Resolved once per holder against the context's theme, then reused on every bind.
         */
        private final int enabledTitleColor;
        private final int disabledTitleColor;
        private final int enabledTipColor;
        private final int disabledTipColor;

        public OptionViewHolder(Context context, int layout, CouponAdapter adapter) {
            super(context, layout);
            this.adapterRef = new WeakReference<>(adapter);
            itemView.setOnClickListener(OnClick.create(this));
            titleView = itemView.findViewById(R.id.jpp_coupon_title);
            expiresView = itemView.findViewById(R.id.jpp_coupon_expires);
            explainView = itemView.findViewById(R.id.jpp_coupon_explain);
            tipView = itemView.findViewById(R.id.jpp_coupon_tip);
            stateIcon = itemView.findViewById(R.id.jpp_coupon_item_state_icon);

            final Resources res = context.getResources();
            final Resources.Theme theme = context.getTheme();
            enabledTitleColor = ResourcesCompat.getColor(res, R.color.jpp_title_text, theme);
            disabledTitleColor = ResourcesCompat.getColor(res, R.color.jpp_content_text, theme);
            enabledTipColor = ResourcesCompat.getColor(res, R.color.jpp_primary, theme);
            disabledTipColor = ResourcesCompat.getColor(res, R.color.jpp_coupon_tip_disable_text, theme);

            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void update(CouponBean.OptionBean coupon, int position, int payload) {
            bindOption(coupon, position, payload);
        }

        public void bindOption(CouponBean.OptionBean option, int position, int payloads) {
            final CouponAdapter adapter = adapterRef.get();
            if (adapter == null || option == null) {
                PayLogger.e("CouponBean.OptionBean is null");
                return;
            }
            // The enabled flag drives both the view state and the color choice below.
            itemView.setEnabled(option.isEnabled);
            titleView.setText(option.info);
            expiresView.setText(option.expires);
            // Empty optional fields are set to GONE so they take no space. For example, expires ""
            // hides expiresView.
            expiresView.setVisibility(!TextUtils.isEmpty(option.expires) ? View.VISIBLE : View.GONE);
            explainView.setText(option.description);
            explainView.setVisibility(!TextUtils.isEmpty(option.description) ? View.VISIBLE : View.GONE);
            // The tip shows option.type and is hidden when that is empty.
            tipView.setText(option.type);
            tipView.setVisibility(TextUtils.isEmpty(option.type) ? View.GONE : View.VISIBLE);

            // Enabled and disabled rows differ in title color, tip color and tip background.
            if (option.isEnabled) {
                titleView.setTextColor(enabledTitleColor);
                tipView.setTextColor(enabledTipColor);
                tipView.setBackgroundResource(R.drawable.jpp_coupon_tip_bg);
            } else {
                titleView.setTextColor(disabledTitleColor);
                tipView.setTextColor(disabledTipColor);
                tipView.setBackgroundResource(R.drawable.jpp_coupon_tip_disable_bg);
            }

            // Uses the same checked rule as NotUseViewHolder.
            if (!TextUtils.isEmpty(adapter.selectedId)
                    && adapter.selectedId.equals(option.id)) {
                stateIcon.setImageResource(R.drawable.jpp_ic_checkbox_checked);
            } else {
                stateIcon.setImageResource(R.drawable.jpp_ic_checkbox_unchecked_disable);
            }
        }

        @Override
        public void onClick(View v) {
            final CouponAdapter adapter = adapterRef.get();
            if (adapter == null) return;
            synchronized (adapter) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= adapter.size()) return;
                CouponBean.OptionBean option = (CouponBean.OptionBean) adapter.get(getAdapterPosition());
                if (adapter.listener != null) {
                    adapter.listener.onOptionSelected(option);
                }
            }
        }
    }

    /**
     * Called from a row click with the option at the clicked position.
     */
    public interface OnOptionSelectListener {

        void onOptionSelected(CouponBean.OptionBean coupon);
    }
}
