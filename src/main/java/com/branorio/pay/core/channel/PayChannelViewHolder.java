/*
 * Binds one PayChannelBean into a list row and turns a click on the row into a channel-selection
 * event. The holder reads the selected id, arrow flag and channel mode from its adapter through a
 * weak reference. It builds the row text in one reusable SpannableStringBuilder, using styling
 * spans created once in the constructor. A click on a direct-pay channel first marks it selected
 * in the adapter and redraws all rows, and every handled click then posts a
 * JPPPayChannelSelectEvent.
 */
package com.branorio.pay.core.channel;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.recycler.JPAbsViewHolder;

import java.lang.ref.WeakReference;

public class PayChannelViewHolder extends JPAbsViewHolder {

    /**
     * Weak, so a holder does not keep its adapter alive. Once the adapter is gone, clicks and
     * binds do nothing.
     */
    protected final WeakReference<PayChannelAdapter> adapterRef;

    protected final ImageView iconView;
    protected final TextView contentView;
    protected final TextView tipView;
    protected final ImageView actionIconView;

    protected final ForegroundColorSpan enabledSpan;
    protected final ForegroundColorSpan disabledSpan;
    protected final AbsoluteSizeSpan combinationSizeSpan;
    protected final ForegroundColorSpan combinationColorSpan;
    protected final AbsoluteSizeSpan limitSizeSpan;
    protected final ForegroundColorSpan limitColorSpan;
    protected final SpannableStringBuilder descText = new SpannableStringBuilder();

    /**
     * Filled by bind from its second argument, which update supplies as the row index.
     */
    protected int position;
    protected PayChannelBean channel;

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            PayChannelAdapter adapter = adapterRef.get();
            // A click before the first bind, while no channel is set, is ignored.
            if (adapter != null && channel != null) {
                if (channel.isDirectPay()) {
                    adapter.selectedId = channel.id;
                    adapter.notifyDataSetChanged();
                }
                // 49 is the id that the presenter's onJPEvent handles. The adapter's channel mode
                // is passed in the checksum slot.
                JPEventManager.post(new JPPPayChannelSelectEvent(49, JPPPayChannelFragment.class.getName(), adapter.channelMode, channel));
            }
        }

    });

    public PayChannelViewHolder(Context context, @LayoutRes int layout, PayChannelAdapter adapter) {
        super(context, layout);
        itemView.setOnClickListener(clickListener);

        final Resources res = context.getResources();
        final Resources.Theme theme = context.getTheme();
        // Each row is full width with a fixed height taken from the dimension resource.
        setSize(RecyclerView.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.jpp_paychannel_item_height));

        this.adapterRef = new WeakReference<>(adapter);

        iconView = itemView.findViewById(R.id.jpp_paychannel_icon);
        contentView = itemView.findViewById(R.id.jpp_paychannel_content);
        tipView = itemView.findViewById(R.id.jpp_paychannel_tip);
        actionIconView = itemView.findViewById(R.id.jpp_paychannel_action_icon);
        // The spans are built once per holder and reattached on each bind, so scrolling allocates
        // none.
        enabledSpan = new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.jpp_paychannel_title, theme));
        disabledSpan = new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.jpp_paychannel_title_disable, theme));
        combinationSizeSpan = new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.jp_widget_text_03));
        combinationColorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.jpp_primary, theme));
        limitSizeSpan = new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.jp_widget_text_03));
        limitColorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.jpp_paychannel_subtitle, theme));
    }

    @Override
    public void update(Object data, int index, int checksum) {
        // Passes the index as bind's second argument and the checksum as its third.
        bind((PayChannelBean) data, index, checksum);
    }

    public void bind(PayChannelBean channel, int checksum, int position) {
        if (channel == null) {
            return;
        }
        PayChannelAdapter adapter = adapterRef.get();
        if (adapter == null) {
            return;
        }

        this.position = checksum;
        this.channel = channel;

        // 图标
        if (TextUtils.isEmpty(channel.logoUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The URL is kept as the view's tag, so a recycled row that already shows this logo
            // skips another image load.
            if (!channel.logoUrl.equals(iconView.getTag())) {
                iconView.setTag(channel.logoUrl);
                PayCore.getImageLoader()
                        .uri(channel.logoUrl)
                        .defaultCache(itemView.getContext().getApplicationContext())
                        .to(iconView)
                        .load();
            }
        }

        // 内容
        descText.clear();
        // The builder is reused across binds, so the text and every span left by the previous
        // channel must be removed first.
        descText.clearSpans();
        descText.append(channel.desc);
        // The span's end is exclusive, so text appended after this point does not take the enabled
        // or disabled colour.
        descText.setSpan(channel.isEnabled ? enabledSpan : disabledSpan, 0, descText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(channel.combinationDesc)) {
            // Two plain spaces separate the parts, and the styled part is padded with spaces. For
            // example, desc "Card" with combination "A" gives "Card   A ", with the size and
            // colour spans over indexes 6 to 9.
            descText.append(' ').append(' ');
            int start = descText.length();
            descText.append(' ').append(channel.combinationDesc).append(' ');
            descText.setSpan(combinationSizeSpan, start, descText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            descText.setSpan(combinationColorSpan, start, descText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(channel.limitDesc)) {
            // The limit text goes on its own line in the smaller subtitle style.
            descText.append('\n');
            int start = descText.length();
            descText.append(channel.limitDesc);
            descText.setSpan(limitSizeSpan, start, descText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            descText.setSpan(limitColorSpan, start, descText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(descText);

        // 辅助图标
        if (adapter.arrowHidden) {
            actionIconView.setVisibility(View.GONE);
        } else if ("JDP_ADD_NEWCARD".equals(channel.id)) {
            actionIconView.setImageResource(R.mipmap.jpp_ic_arrow_right);
        } else if (!channel.isEnabled) {
            actionIconView.setImageResource(R.drawable.jpp_ic_checkbox_unchecked_disable);
        } else if (!TextUtils.isEmpty(adapter.selectedId) && adapter.selectedId.equals(channel.id)) {
            actionIconView.setImageResource(R.drawable.jpp_ic_checkbox_checked);
        } else {
            actionIconView.setImageResource(R.drawable.jpp_ic_checkbox_unchecked);
        }

        // 营销展示
        if (TextUtils.isEmpty(channel.promotionDesc)) {
            // The tip is shown only when a promotion text exists.
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(channel.promotionDesc);
            tipView.setVisibility(View.VISIBLE);
        }

        // Mirrors the channel's enabled flag on the whole row view.
        itemView.setEnabled(channel.isEnabled);
    }

}
