/*
 * Holds the pay-channel screen's data (channel list, selected id, title state, balance
 * description, empty tip and mode) and pushes changes to its JPPPayChannelFragment through the
 * view's post. As a JPEvent observer it records the channel picked in a list row. As a Parcelable
 * it saves only the channel list and the selected id.
 */
package com.branorio.pay.core.channel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventObserver;

import java.util.List;

/**
 * 支付渠道
 */
public class JPPPayChannelPresenter extends BasePresenter2<JPPPayChannelFragment> implements Parcelable, JPEventObserver {

    public static final Creator<JPPPayChannelPresenter> CREATOR = new Creator<JPPPayChannelPresenter>() {
        @Override
        public JPPPayChannelPresenter createFromParcel(Parcel source) {
            return new JPPPayChannelPresenter(source);
        }

        @Override
        public JPPPayChannelPresenter[] newArray(int size) {
            return new JPPPayChannelPresenter[size];
        }
    };

    /**
     * The fragment reads these fields directly. None of them is written to the parcel, so a
     * presenter rebuilt from one starts with their default values.
     */
    int channelMode;
    boolean forceRefresh;
    int state;
    String balanceDesc;
    String emptyTip;
    boolean hasBalance;

    List<PayChannelBean> channels;
    String selectedId;

    public JPPPayChannelPresenter() {
    }

    /**
     * 更新支付渠道
     */
    public void updateChannels(final String selectedId, final List<PayChannelBean> channels) {
        this.selectedId = selectedId;
        this.channels = channels;

        // Fields are stored even without a view so that onViewCreated can read them later. The
        // check is repeated inside the runnable because the fragment may be removed before it
        // runs.
        if (view != null && view.isAdded()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.isAdded()) {
                        view.updateChannels(channelMode, selectedId, channels);
                    }
                }
            });
        }
    }

    public void updateState(final int state, boolean hasBalance, String balanceDesc) {
        this.state = state;
        this.hasBalance = hasBalance;
        this.balanceDesc = balanceDesc;

        if (view != null && view.isAdded()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.isAdded()) {
                        view.updateTitleIcons(state, computeState());
                    }
                }
            });
        }
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    /**
     * Balance wins over description. If hasBalance is true the result is STATE_TEXT whatever
     * balanceDesc holds. If it is false, a balanceDesc of "x" gives STATE_ICON and an empty one
     * gives STATE_NONE.
     */
    public int computeState() {
        if (hasBalance) {
            return JPPPayChannelFragment.STATE_TEXT;
        } else if (!TextUtils.isEmpty(balanceDesc)) {
            return JPPPayChannelFragment.STATE_ICON;
        }
        return JPPPayChannelFragment.STATE_NONE;
    }

    /**
     * 获取已选择渠道
     */
    public PayChannelBean getSelectedChannel() {
        // Returns the first channel whose id equals selectedId, or null when the id is empty, the
        // list is unset or no channel matches.
        if (!TextUtils.isEmpty(selectedId) && channels != null) {
            for (PayChannelBean channel : channels) {
                if (selectedId.equals(channel.id)) {
                    return channel;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // 0x31 is 49, the id a row click posts. The add-new-card entry and channels with
        // combination enabled leave the selection unchanged, and any id-49 event is reported as
        // handled even when its data is not a channel.
        if (event.id == 0x00000031) {
            if (event.data instanceof PayChannelBean) {
                PayChannelBean channel = (PayChannelBean) event.data;
                if (!"JDP_ADD_NEWCARD".equals(channel.id) && !channel.isCombinationEnabled) {
                    selectedId = channel.id;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads in the same order that writeToParcel writes: the channel list first, then the selected
     * id.
     */
    protected JPPPayChannelPresenter(Parcel in) {
        channels = in.createTypedArrayList(PayChannelBean.CREATOR);
        selectedId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(channels);
        dest.writeString(selectedId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
