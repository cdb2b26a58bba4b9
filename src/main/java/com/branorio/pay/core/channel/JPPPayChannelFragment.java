/*
 * Shows the pay-channel screen: a title bar with a left icon and either a right text or a right
 * icon, an empty-state tip, and a vertical list of channels filled by PayChannelAdapter. A
 * JPPPayChannelPresenter must be set before onCreate. The fragment then registers itself as the
 * presenter's view, copies the presenter's state into the widgets in onViewCreated, and later
 * receives updateTitleIcons and updateChannels calls from it. Title clicks become JPEvents posted
 * through JPEventManager, and the presenter observes events only between onStart and onStop.
 */
package com.branorio.pay.core.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.paysetting.JPPaySetBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

import java.util.List;

/**
 * 支付渠道
 */
public class JPPPayChannelFragment extends JPPBaseFragment {

    /**
     * Values for the state argument of updateTitleIcons, chosen by the presenter's computeState:
     * text shows only the right text, icon shows only the right icon, and none hides both.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_TEXT = 1;
    public static final int STATE_ICON = 2;

    private View rootView;
    private TextView titleView;
    private ImageView leftIconView;
    private TextView rightTextView;
    private ImageView rightIconView;
    private TextView emptyTipView;

    private RecyclerView channelList;
    /**
     * Lives as long as the fragment, so it outlives each view and is detached in onDestroyView.
     */
    private final PayChannelAdapter adapter = new PayChannelAdapter();

    /**
     * Each branch posts a JPEvent tagged with this class name. Clicks are dropped while no
     * presenter is set, and the right icon's event carries the presenter's balanceDesc as the
     * browser URI.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            if (v == leftIconView) {
                JPEventManager.post(new JPEvent(65536, JPPPayChannelFragment.class.getName()));
            } else if (v == rightTextView) {
                JPPaySetBean bean = new JPPaySetBean();
                bean.bizType = "payment";
                JPEventManager.post(new JPEvent(16, JPPPayChannelFragment.class.getName(), bean));
            } else if (v == rightIconView) {
                JPPBrowserBean bean = new JPPBrowserBean();
                bean.uri = presenter.balanceDesc;
                JPEventManager.post(new JPEvent(65538, JPPPayChannelFragment.class.getName(), bean));
            }
        }
    });

    private JPPPayChannelPresenter presenter;

    public JPPPayChannelPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(JPPPayChannelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The switch has no default, so a state other than the three constants leaves both right views
     * as they were.
     */
    void updateTitleIcons(int resId, int state) {
        leftIconView.setImageResource(resId);

        switch (state) {
            case STATE_TEXT:
                rightIconView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                break;
            case STATE_ICON:
                rightIconView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                break;
            case STATE_NONE:
                rightIconView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Mode and selection are set before the refresh so that every rebound row reads the new
     * values.
     */
    void updateChannels(int channelMode, String selectedId, List<PayChannelBean> channels) {
        adapter.channelMode = channelMode;
        adapter.selectedId = selectedId;
        adapter.clear();
        adapter.addAll(channels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before the presenter can push anything, because it only updates a view that is
        // set and added.
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jpp_pay_channels, null);

        titleView = rootView.findViewById(R.id.jpp_title_text);
        leftIconView = rootView.findViewById(R.id.img_title_left);
        rightTextView = rootView.findViewById(R.id.jpp_title_right_text);
        rightIconView = rootView.findViewById(R.id.jpp_title_right_icon);
        emptyTipView = rootView.findViewById(R.id.jpp_no_pay_channle_tip);

        channelList = rootView.findViewById(R.id.list);
        channelList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        leftIconView.setOnClickListener(clickListener);
        rightTextView.setOnClickListener(clickListener);
        rightIconView.setOnClickListener(clickListener);

        if (presenter != null) {
            // The presenter's state field is passed as the left icon's resource id, and
            // computeState picks which right-side view is shown.
            updateTitleIcons(presenter.state, presenter.computeState());
            updateChannels(presenter.channelMode, presenter.selectedId, presenter.channels);
            emptyTipView.setText(presenter.emptyTip);
            // An empty or null tip hides the tip view instead of showing blank text.
            emptyTipView.setVisibility(TextUtils.isEmpty(presenter.emptyTip) ? View.GONE : View.VISIBLE);
        }

        // RecyclerView rejects a stable-id change once the adapter has observers, so this must
        // come before setAdapter. The check skips the call when the retained adapter is reused for
        // a recreated view.
        if (!adapter.hasStableIds()) {
            adapter.setHasStableIds(true);
        }
        channelList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter receives events only while the fragment is started, and onStop removes
            // it before the superclass call.
            JPEventManager.addObserver(presenter);
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            JPEventManager.removeObserver(presenter);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the retained adapter so it stops referring to the destroyed RecyclerView.
        channelList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Clears the back reference, so updates the presenter posts later find no view and do
            // nothing.
            presenter.setView(null);
        }
        super.onDestroy();
    }

}
