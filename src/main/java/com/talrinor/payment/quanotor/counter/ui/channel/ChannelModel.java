/*
 * Holds what the channel list page shows. The selected id and title are fixed at construction,
 * while the channel list, help image url and disabled-channel tip can be set later.
 */
package com.talrinor.payment.quanotor.counter.ui.channel;

import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;

import java.io.Serializable;
import java.util.List;

/** What the channel list page shows: the channels, the one chosen now, the title, help and tip. */
public class ChannelModel implements Serializable {
    /**
     * Not final: setChannelList may replace it, and checkModelData looks at the list held at the
     * time of the call.
     */
    private List<CPPayChannel> channelList;
    private final String selectChannelId;
    private final String title;
    private String helpImgUrl;
    private String disablePayChannelTip;

    public ChannelModel(List<CPPayChannel> channelList, String selectChannelId, String title) {
        this.channelList = channelList;
        this.selectChannelId = selectChannelId;
        this.title = title;
    }

    /** A model the page can show: it has channels. */
    public static boolean checkModelData(ChannelModel model) {
        // Rejects a null model and a null or empty list; a missing help url or tip does not count
        // against it.
        return model != null && model.channelList != null && !model.channelList.isEmpty();
    }

    public String getTitle() { return title; }
    public List<CPPayChannel> getChannelList() { return channelList; }
    public void setChannelList(List<CPPayChannel> channelList) { this.channelList = channelList; }
    public String getSelectChannelId() { return selectChannelId; }
    public String getHelpImgUrl() { return helpImgUrl; }
    public void setHelpImgUrl(String helpImgUrl) { this.helpImgUrl = helpImgUrl; }
    public String getDisablePayChannelTip() { return disablePayChannelTip; }
    public void setDisablePayChannelTip(String tip) { this.disablePayChannelTip = tip; }
}
