/*
 * Describes one recommended payment channel: its id, logo, three pieces of promotion text, and the
 * texts for a confirm dialog with accept and reject buttons. Each field is tagged by JPName with a
 * key name, and the bean is passed between components as a Parcelable.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 推荐渠道
 */
public class RecommendBean implements Parcelable, Bean {
    /**
     * 推荐渠道 ID
     */
    @JPName("recommendChannelId")
    public String channelId;
    /**
     * logo
     */
    @JPName("logo")
    public String logoUrl;
    /**
     * 推荐 1
     */
    @JPName("head")
    public String promotion1;
    /**
     * 推荐 2
     */
    @JPName("content")
    public String promotion2;
    /**
     * 推荐 3
     */
    @JPName("tail")
    public String promotion3;
    /**
     * 对话框 title
     */
    @JPName("confirmTitle")
    public String title;
    /**
     * 对话框 message
     */
    @JPName("confirmMsg")
    public String message;
    /**
     * 确认按钮字串
     */
    @JPName("confirmBtnText")
    public String confirm;
    /**
     * 取消按钮字串
     */
    @JPName("rejectBtnText")
    public String reject;

    public RecommendBean() {
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them. Every field is a String, so
     * swapping two lines on either side would silently swap those values with no error.
     */
    protected RecommendBean(Parcel in) {
        channelId = in.readString();
        logoUrl = in.readString();
        promotion1 = in.readString();
        promotion2 = in.readString();
        promotion3 = in.readString();
        title = in.readString();
        message = in.readString();
        confirm = in.readString();
        reject = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null: Parcel writes a null string and readString returns it
        // as null.
        dest.writeString(channelId);
        dest.writeString(logoUrl);
        dest.writeString(promotion1);
        dest.writeString(promotion2);
        dest.writeString(promotion3);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(confirm);
        dest.writeString(reject);
    }

    public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel in) {
            return new RecommendBean(in);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };
}
