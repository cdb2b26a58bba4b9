/*
 * Shows installment options as list rows, each with a two-line label and a checkbox icon, and
 * records which option the user picks. The adapter holds the selected option id and the request
 * type, and the fragment copies both in before it attaches the adapter. Each view holder reaches
 * the adapter through a weak reference: binding reads the selected id to pick the icon, and a
 * click writes the new id. A click then rebinds every row and posts a selection event with the
 * request type and the chosen id.
 */
package com.branorio.pay.core.installment;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.event.EventCodes;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsRecyclerAdapter;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

import java.lang.ref.WeakReference;

public class InstallmentAdapter extends JPAbsRecyclerAdapter {

    /**
     * Compared with equals against each option's id while binding; null or empty leaves every row
     * unchecked.
     */
    String selectedId;
    /**
     * Copied unchanged into each selection event.
     */
    int requestType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Every view type gets the same holder and layout, because viewType is ignored.
     */
    public OptionViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(parent.getContext(), R.layout.jpp_installment_item, this);
    }

    public static class OptionViewHolder extends JPAbsViewHolder
            implements View.OnClickListener {

        /**
         * Held weakly so a holder does not keep the adapter reachable; binding and clicking both
         * stop early once it has been cleared.
         */
        private final WeakReference<InstallmentAdapter> adapterRef;

        private TextView contentView;
        private TextView tipView;
        private ImageView stateIcon;

        /**
         * Created once per holder and reused on every bind to style the description part of the
         * label.
         */
        private final AbsoluteSizeSpan descriptionSpan;
        private final int secondaryColor;

        @Override
        public void update(Object o, int pos, int flag) {
            bindOption((InstallmentBean.OptionBean) o, pos, flag);
        }

        public OptionViewHolder(Context context, int res, InstallmentAdapter adapter) {
            super(context, res);

            // The row fills the parent's width and wraps its content's height.
            setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            adapterRef = new WeakReference<>(adapter);

            // Clicks anywhere on the row reach onClick in this holder.
            itemView.setOnClickListener(OnClick.create(this));

            contentView = itemView.findViewById(R.id.jpp_installment_item_content);
            tipView = itemView.findViewById(R.id.jpp_installment_item_tip);
            stateIcon = itemView.findViewById(R.id.jpp_installment_item_state_icon);

            Resources resources = context.getResources();
            secondaryColor = ResourcesCompat.getColor(resources, R.color.jpp_installment_item_two_content, context.getTheme());

            // Sets the description's text size from a dimension and applies secondaryColor at draw
            // time, so the second line draws smaller and in a different color than the first.
            descriptionSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.jp_widget_text_03)) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(secondaryColor);
                }
            };
        }

        /**
         * Builds the label as info, a newline, then the description with the span. For example,
         * info "3 x 100" and description "fee 5" give "3 x 100\nfee 5", and the span covers
         * indexes 8 to 13. The newline is added even when there is no description.
         */
        public void bindOption(InstallmentBean.OptionBean optionBean, int pos, int flag) {
            InstallmentAdapter adapter = adapterRef.get();
            // When the adapter is gone or the bean is null, the method logs and returns, and the
            // row keeps whatever it showed before.
            if (adapter == null || optionBean == null) {
                PayLogger.e("Installment.OptionBean is null");
                return;
            }

            // The option's enabled flag sets the state of all three views, which drives their
            // state-dependent drawables and colors.
            contentView.setEnabled(optionBean.isEnabled);
            tipView.setEnabled(optionBean.isEnabled);
            stateIcon.setEnabled(optionBean.isEnabled);

            SpannableStringBuilder builder = new SpannableStringBuilder(optionBean.info).append('\n');
            if (!TextUtils.isEmpty(optionBean.descrition)) {
                int start = builder.length();
                builder.append(optionBean.descrition);
                // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the description is
                // styled and text appended after its end is not.
                builder.setSpan(descriptionSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(builder);
            // The isEmpty check means a null or empty selected id never checks a row, even when an
            // option's id is also empty.
            if (!TextUtils.isEmpty(adapter.selectedId) && adapter.selectedId.equals(optionBean.id)) {
                stateIcon.setImageResource(R.drawable.jpp_ic_checkbox_checked);
            } else {
                stateIcon.setImageResource(R.drawable.jpp_ic_checkbox_unchecked);
            }
        }

        @Override
        public void onClick(View v) {
            InstallmentAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            // Locks the adapter, so the position check, the id write and the event post run as one
            // step against other code that synchronizes on the same adapter.
            synchronized (adapter) {
                // The position is NO_POSITION while the holder is not bound to an item, and a
                // stale position may fall past the end of the list; either case drops the click.
                if (getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= adapter.size()) {
                    return;
                }

                adapter.selectedId = ((InstallmentBean.OptionBean) adapter.get(getAdapterPosition())).id;
                // A full refresh rebinds every row, so the row that was checked before switches to
                // the unchecked icon.
                adapter.notifyDataSetChanged();
                // The event carries the fragment's class name together with the adapter's request
                // type and the newly selected id.
                JPEventManager.post(new JPPInstallmentSelectEvent(
                        EventCodes.INSTALLMENT_SELECT,
                        JPPInstallmentFragment.class.getName(),
                        adapter.requestType,
                        adapter.selectedId
                ));
            }
        }

    }

}
