/*
 * Holds the data for preparing a payment and carries it between Android components as a
 * Parcelable; each field is tagged by JPName with a key name. The channel helpers work on the
 * channels list through selectedChannel, which stores only the chosen channel's id.
 * getSelectedPayChannel resolves that id with getPayChannel, setSelectedPayChannel replaces the
 * list entry that has the same id, and isBaitiaoActivation asks the resolved channel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, starting with
 * selectedChannel and channels.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * 准备支付的实体
 */
public class PrepareBean implements Parcelable, Bean {
    /**
     * 业务类型
     */
    @JPName("businessType")
    public String businessType;
    /**
     * 日志等级
     */
    @JPName("logLevel")
    public int logLevel;
    /**
     * 是否使用安全键盘
     */
    @JPName("safeKeyboard")
    public boolean isSecurityKeyboard;
    /**
     * 账户信息
     */
    @JPName("accountInfo")
    public AccountBean account;
    /**
     * 订单信息
     */
    @JPName("orderDisInfo")
    public OrderBean order;
    /**
     * 实名信息
     */
    @JPName("certInfo")
    public RealNameBean realname;
    /**
     * 顶部信息
     */
    @JPName("payTopDesc")
    public String logoUrl;
    /**
     * 底部品牌
     */
    @JPName("newBottomDesc")
    public String brand;
    /**
     * 地址列表
     */
    @JPName("url")
    public UrisBean uris;
    /**
     * 支付渠道列表
     */
    @JPName("payChannelList")
    public List<PayChannelBean> channels;
    /**
     * 是否需要拉取更多支付渠道
     */
    @JPName("needFetchMore")
    public boolean hasMorePayChannels;
    /**
     * 是否显示渠道列表页
     */
    @JPName("toChannelListPage")
    public boolean isShowChannelList;
    /**
     * 无可用支付渠道时的提示
     */
    @JPName("disablePaychannelDesc")
    public String noPayChannelTip;
    /**
     * 推荐渠道信息
     */
    @JPName("recommendInfo")
    public RecommendBean recommend;
    /**
     * 快捷绑卡超时时间
     */
    @JPName("quickBindCardTimeout")
    public String quickBindCardTimeout;
    /**
     * faceToken
     */
    @JPName("faceToken")
    public String faceVerifyToken;
    /**
     * faceBusinessId
     */
    @JPName("faceBusinessId")
    public String faceBusinessId;
    /**
     * 是否支持快捷绑卡
     */
    @JPName("isSupQuickBindCard")
    public boolean isSupportQuickBindCard;
    /**
     * 是否支持ocr
     */
    @JPName("isSupportOCR")
    public boolean isSupportOCR;
    /**
     * 默认支付渠道的 ID
     */
    @JPName("defaultPayChannel")
    public String selectedChannel;

    /**
     * 获取 ID 为 id 的支付渠道
     */
    public PayChannelBean getPayChannel(String id) {
        // This is a linear search: with duplicate ids the first match wins, and a null or empty
        // list yields null.
        if (channels != null && !channels.isEmpty()) {
            for (PayChannelBean channel : channels) {
                // The comparison runs from the channel side, so a null id argument just finds
                // nothing, while every channel in the list needs a non-null id.
                if (channel.id.equals(id)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * 获取默认支付渠道
     */
    public PayChannelBean getSelectedPayChannel() {
        // An unset or empty selectedChannel means there is no default, so null comes back without
        // a search; a set id that matches no channel also ends in null through getPayChannel.
        if (channels == null || channels.isEmpty() || TextUtils.isEmpty(selectedChannel)) {
            return null;
        }

        return getPayChannel(selectedChannel);
    }

    /**
     * 获取第一个支付渠道
     */
    public PayChannelBean getFirstPayChannel() {
        if (channels == null || channels.isEmpty()) {
            return null;
        }

        // Takes position 0 of the list, whatever selectedChannel holds.
        return channels.get(0);
    }

    /**
     * 更新指定支付渠道数据
     */
    public boolean setSelectedPayChannel(PayChannelBean selectedChannel) {
        // The id is stored before the search, so it changes even when no entry matches and false
        // is returned. Neither channels nor the argument is checked for null here.
        this.selectedChannel = selectedChannel.id;
        for (int index = 0; index < channels.size(); ++index) {
            PayChannelBean channel = channels.get(index);

            if (selectedChannel.id.equals(channel.id)) {
                // Only the first entry with a matching id is replaced, by the given object itself.
                // For example, channels [A, B] with an argument B2 that has B's id become [A, B2].
                channels.set(index, selectedChannel);
                return true;
            }
        }

        return false;
    }

    /**
     * 是否是白条激活状态
     */
    public boolean isBaitiaoActivation() {
        // Returns false when no default channel resolves; otherwise the answer comes from that
        // channel.
        PayChannelBean currentChannelBean = getSelectedPayChannel();
        return currentChannelBean != null && currentChannelBean.isBaitiaoActivation();
    }

    public PrepareBean() {
    }

    /**
     * Reads in the exact order of writeToParcel. A new field must take the same position on both
     * sides, or every later value is read from the wrong slot.
     */
    protected PrepareBean(Parcel in) {
        selectedChannel = in.readString();
        // Pairs with writeTypedList: an empty list round-trips as empty, and a null list comes
        // back null.
        channels = in.createTypedArrayList(PayChannelBean.CREATOR);
        businessType = in.readString();
        logLevel = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isSecurityKeyboard = in.readByte() != 0;
        // Each nested bean is read with its own class's loader so that Android can locate its
        // CREATOR.
        account = in.readParcelable(AccountBean.class.getClassLoader());
        order = in.readParcelable(OrderBean.class.getClassLoader());
        realname = in.readParcelable(RealNameBean.class.getClassLoader());
        logoUrl = in.readString();
        brand = in.readString();
        uris = in.readParcelable(UrisBean.class.getClassLoader());
        hasMorePayChannels = in.readByte() != 0;
        isShowChannelList = in.readByte() != 0;
        noPayChannelTip = in.readString();
        recommend = in.readParcelable(RecommendBean.class.getClassLoader());
        quickBindCardTimeout = in.readString();
        faceVerifyToken = in.readString();
        faceBusinessId = in.readString();
        isSupportQuickBindCard = in.readByte() != 0;
        isSupportOCR = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectedChannel);
        dest.writeTypedList(channels);
        dest.writeString(businessType);
        dest.writeInt(logLevel);
        dest.writeByte(isSecurityKeyboard ? (byte) 1 : (byte) 0);
        // flags is passed unchanged to every nested Parcelable.
        dest.writeParcelable(account, flags);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(realname, flags);
        dest.writeString(logoUrl);
        dest.writeString(brand);
        dest.writeParcelable(uris, flags);
        dest.writeByte(hasMorePayChannels ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowChannelList ? (byte) 1 : (byte) 0);
        dest.writeString(noPayChannelTip);
        dest.writeParcelable(recommend, flags);
        dest.writeString(quickBindCardTimeout);
        dest.writeString(faceVerifyToken);
        dest.writeString(faceBusinessId);
        dest.writeByte(isSupportQuickBindCard ? (byte) 1 : (byte) 0);
        dest.writeByte(isSupportOCR ? (byte) 1 : (byte) 0);
    }

    public static final Creator<PrepareBean> CREATOR = new Creator<PrepareBean>() {
        @Override
        public PrepareBean createFromParcel(Parcel in) {
            return new PrepareBean(in);
        }

        @Override
        public PrepareBean[] newArray(int size) {
            return new PrepareBean[size];
        }
    };
}
