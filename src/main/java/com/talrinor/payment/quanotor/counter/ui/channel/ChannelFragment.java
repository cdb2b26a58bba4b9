/*
 * Shows the pay channels in a list. onCreateView inflates the layout and wires list taps and the
 * settings button. onViewCreated then calls the presenter's start and setting in that order, and
 * the presenter fills the page back through the show methods. setPresenter must be called before
 * the view is created, or the page stays empty. The inner adapter keeps the selected channel id so
 * that the matching row shows a check mark.
 */
package com.talrinor.payment.quanotor.counter.ui.channel;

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
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;
import com.talrinor.payment.quanotor.widget.CPBaseAdapter;
import com.talrinor.payment.quanotor.widget.dialog.CPDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/** The pay channel list: a tap chooses the channel (the presenter decides where to go next). */
public class ChannelFragment extends CPFragment implements ChannelContract.View {

    /**
     * Every use is null-checked: without a presenter, taps are ignored and onBackPressed returns
     * false.
     */
    private ChannelContract.Presenter mPresenter;
    private View mRoot;
    private CPTitleBar mTitleBar;
    private ListView mListView;
    private TextView mTip;
    private TextView mSetting;
    private CPImageView mHelpImg;
    /**
     * Only stored by setIsFront and read by isFront; nothing in this class acts on it.
     */
    private boolean mIsFront;
    /**
     * Created with the fragment, unlike the view fields, which stay null until onCreateView. So
     * showChannelList and notifyDataSetChanged do not touch those fields, while the other show
     * methods do.
     */
    private final ChannelAdapter mAdapter = new ChannelAdapter();

    public static ChannelFragment newInstance() {
        return new ChannelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.jdpay_channel_fragment, container, false);
        mTitleBar = mRoot.findViewById(R.id.jdpay_channel_title);
        mListView = mRoot.findViewById(R.id.jdpay_channel_list);
        mTip = mRoot.findViewById(R.id.jdpay_channel_disable_tip);
        mSetting = mRoot.findViewById(R.id.jdpay_channel_setting);
        mHelpImg = mRoot.findViewById(R.id.jdpay_channel_help);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CPPayChannel channel = mAdapter.getItem(position);
                // A null item or a channel with canUse false is ignored; such a row is still
                // drawn, with its description disabled.
                if (mPresenter != null && channel != null && channel.canUse) {
                    mPresenter.selectItem(channel);
                }
            }
        });
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the SDK's pay settings, for the user of this order
                if (mActivity != null && mPayData != null && mPayData.getOrderPayParam() != null) {
                    // Filled from the order's pay param. The whole step is skipped when there is
                    // no activity, pay data or pay param.
                    CPPaySettingEntranceParam param = new CPPaySettingEntranceParam();
                    param.sessionKey = mPayData.getOrderPayParam().getSessionKey();
                    param.mode = mPayData.getOrderPayParam().getMode();
                    param.source = mPayData.getOrderPayParam().getSource();
                    JDPay.paySetting(mActivity, param);
                }
            }
        });
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start runs before setting; with no presenter, neither runs.
        if (mPresenter != null) {
            mPresenter.start();
            mPresenter.setting();
        }
    }

    @Override
    protected boolean onBackPressed() {
        return mPresenter != null && mPresenter.onBackPressed();
    }

    @Override
    public void setPresenter(ChannelContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public CPFragment getFragmentContext() {
        return this;
    }

    @Override
    public CPActivity getActivityContext() {
        return getCurrentActivity();
    }

    @Override
    public void showSetting() {
        mSetting.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTitleBar(String title) {
        mTitleBar.getTitleTxt().setText(title);
        mTitleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        mTitleBar.getTitleLeftImg().setImageUrl("", R.drawable.jp_pay_title_icon_back);
        // The back arrow hands the click to the activity's onBackPressed, and only when an
        // activity is present.
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
        if (mActivity != null) {
            // Only this normal title bar is registered with the activity; showCustomTitleBar never
            // calls setTitleBar.
            mActivity.setTitleBar(mTitleBar);
        }
    }

    @Override
    public void showCustomTitleBar(String title) {
        // the list of a disabled channel can only be left by choosing
        mTitleBar.getTitleTxt().setText(title);
        // Only hides the back arrow; a listener set earlier by showTitleBar stays attached.
        mTitleBar.getTitleLeftImg().setVisibility(View.GONE);
    }

    @Override
    public void showHelpImg(String url) {
        // A null or empty url hides the image instead of loading it.
        if (TextUtils.isEmpty(url)) {
            mHelpImg.setVisibility(View.GONE);
        } else {
            mHelpImg.setVisibility(View.VISIBLE);
            mHelpImg.setImageUrl(url);
        }
    }

    @Override
    public void showDisablePayChannelTip(String tip) {
        mTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        // The text is set even when the tip is hidden, so an empty tip also clears old text.
        mTip.setText(tip);
    }

    @Override
    public void showChannelList(List<CPPayChannel> channels, String selectChannelId) {
        mAdapter.set(channels, selectChannelId);
    }

    @Override
    public void showErrorDialog(String message) {
        // No dialog is shown without an activity, or for a null or empty message.
        if (mActivity == null || TextUtils.isEmpty(message)) {
            return;
        }
        new CPDialog(mActivity).setMsg(message).setOkButton(getString(R.string.jdpay_common_ok), null).show();
    }

    @Override
    public void setIsFront(boolean isFront) {
        mIsFront = isFront;
    }

    public boolean isFront() {
        return mIsFront;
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

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An inner, non-static adapter; its rows come from CPBaseAdapter's data through setData and
     * getItem.
     */
    private final class ChannelAdapter extends CPBaseAdapter<CPPayChannel> {
        private String selectedId;

        void set(List<CPPayChannel> channels, String selected) {
            // The id is stored before setData so that any redraw setData triggers already sees the
            // new selection.
            selectedId = selected;
            setData(channels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row has every field rewritten below, including the remark's visibility,
            // so nothing of its previous channel remains.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.jdpay_channel_item, parent, false);
            CPPayChannel channel = getItem(position);
            CPImageView logo = item.findViewById(R.id.jdpay_channel_item_logo);
            TextView desc = item.findViewById(R.id.jdpay_channel_item_desc);
            TextView remark = item.findViewById(R.id.jdpay_channel_item_remark);
            View check = item.findViewById(R.id.jdpay_channel_item_check);
            logo.setImageUrl(channel.logo, R.drawable.jdpay_channel_logo_default);
            desc.setText(channel.desc);
            desc.setEnabled(channel.canUse);
            remark.setText(channel.remark);
            remark.setVisibility(TextUtils.isEmpty(channel.remark) ? View.GONE : View.VISIBLE);
            // INVISIBLE, not GONE, keeps the check mark's space in every row. Example: a selected
            // id of "c2" checks only the row whose id is "c2"; a null channel id never matches.
            check.setVisibility(channel.id != null && channel.id.equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
            return item;
        }
    }
}
