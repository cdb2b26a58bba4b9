/*
 * Screen for choosing a channel to continue a combined payment. The presenter passed to
 * setListener before onCreate is attached there and registered with JPEventManager. After the
 * views are built, onViewCreated asks the presenter to updateView, and the package-private setters
 * below fill the screen. Back and action clicks are forwarded to the presenter. onDestroy
 * unregisters and detaches the presenter in the reverse order.
 */
package com.branorio.pay.core.combination;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.channel.PayChannelAdapter;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

import java.util.List;

public class JPPCombinationContinueFragment extends JPPBaseFragment {

    private JPPCombinationContinuePresenter listener;

    private View backButton;

    private ImageView iconView;
    private TextView contentText;
    private TextView amountText;
    private TextView descriptionText;
    private RecyclerView optionList;
    /**
     * Created once with the fragment, so the adapter outlives any recreation of its view. It is
     * set on the RecyclerView in onCreateView and removed again in onDestroyView.
     */
    private final PayChannelAdapter optionAdapter = new PayChannelAdapter();

    private View actionView;
    private ImageView actionIcon;
    private TextView actionText;

    /**
     * One listener serves both the back button and the action view, which it tells apart by
     * identity. Clicks are ignored while no presenter is set.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            if (v == backButton) {
                listener.postBack();
            } else if (v == actionView) {
                listener.postCombinationInfo();
            }
        }
    });

    /**
     * Must run before onCreate for the presenter to be attached and observed. A later call only
     * changes the target of clicks.
     */
    public void setListener(JPPCombinationContinuePresenter listener) {
        this.listener = listener;
    }

    /**
     * Returns early when the fragment is not added. The logo loads only for a non-empty URL, so an
     * empty URL leaves whatever image was there before. The text joins desc and limitDesc with a
     * newline only when both are non-empty. For example, "Card" and "Limit 500" give two lines,
     * while a null desc with "Limit 500" gives just "Limit 500".
     */
    void showChannel(CombinationChannelBean channel) {
        if (!isAdded()) {
            return;
        }

        if (!TextUtils.isEmpty(channel.logoUrl)) {
            PayCore.getImageLoader()
                    .uri(channel.logoUrl)
                    .defaultCache(getContext().getApplicationContext())
                    .to(iconView)
                    .load();
        }

        StringBuilder content = new StringBuilder(channel.desc != null ? channel.desc : "");
        if (!TextUtils.isEmpty(channel.limitDesc)) {
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(channel.limitDesc);
        }
        contentText.setText(content);
        amountText.setText(channel.amount);
    }

    /**
     * The selection is set before the redraw so that the new rows render with it. The whole list
     * is replaced rather than merged.
     */
    void showOptions(final String channelId, final List<PayChannelBean> channels) {
        optionAdapter.setSelectedId(channelId);
        optionAdapter.clear();
        optionAdapter.addAll(channels);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the highlighted row; the list contents stay the same.
     */
    void updateSelection(final String channelId) {
        optionAdapter.setSelectedId(channelId);
        optionAdapter.notifyDataSetChanged();
    }

    void setDescription(String description) {
        descriptionText.setText(description);
        // Hidden when the text is null or empty, so no empty line takes up space.
        descriptionText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    void setActionText(String text) {
        actionText.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attachment and observer registration happen only if a presenter was set before this
        // point.
        if (listener != null) {
            listener.attachView(this);
            JPEventManager.addObserver(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        View view = inflater.inflate(R.layout.jpp_combination_continue, null);

        backButton = view.findViewById(R.id.img_title_left);
        backButton.setOnClickListener(clickListener);

        // 详情：图标、内容、金额、描述
        iconView = view.findViewById(R.id.jpp_combination_continue_icon);
        contentText = view.findViewById(R.id.jpp_combination_continue_content);
        amountText = view.findViewById(R.id.jpp_combination_continue_amount);
        descriptionText = view.findViewById(R.id.jpp_combination_continue_description);

        // 支付方式列表
        optionList = view.findViewById(R.id.jpp_combination_continue_list);
        optionList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Stable ids are enabled once. The adapter survives view recreation, and
        // RecyclerView.Adapter rejects setHasStableIds while it has observers.
        if (!optionAdapter.hasStableIds()) {
            optionAdapter.setHasStableIds(true);
        }
        optionList.setAdapter(optionAdapter);

        // 操作按钮
        actionView = view.findViewById(R.id.jpp_combination_continue_action);
        actionView.setOnClickListener(clickListener);
        actionIcon = view.findViewById(R.id.jpp_combination_continue_action_icon);
        actionText = view.findViewById(R.id.jpp_combination_continue_action_text);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // Runs after every view field has been looked up, so the presenter's calls into the
            // setters find them set.
            listener.updateView();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the long-lived adapter lets the old RecyclerView and its rows be released with
        // the destroyed view.
        optionList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            // Undoes onCreate: first removes the observer, then detaches the view.
            JPEventManager.removeObserver(listener);
            listener.attachView(null);
        }
        super.onDestroy();
    }
}
