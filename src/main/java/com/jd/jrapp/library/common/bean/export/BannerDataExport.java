/*
 * Carries one banner entry between components as a Bundle or a Parcel: an image url, a ForwardBean
 * jump target and an MTATrackBean tracking record. asBundle and the Bundle constructor mirror each
 * other by key name, and each nested bean is stored as its own sub-Bundle. writeToParcel and the
 * Parcel constructor also mirror each other, always in this order: url, jump Bundle, track Bundle.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jd.jrapp.library.common.source.ForwardBean;
import com.jd.jrapp.library.common.source.MTATrackBean;

public class BannerDataExport implements Parcelable, PageNameProvider {

    public String imgUrl;
    public ForwardBean jumpData;
    public MTATrackBean trackBean;

    public BannerDataExport(String imgUrl, ForwardBean jumpData, MTATrackBean trackBean) {
        this.imgUrl = imgUrl;
        this.jumpData = jumpData;
        this.trackBean = trackBean;
    }

    /**
     * Keys missing from args leave imgUrl null, and a nested bean is built only when its
     * sub-Bundle is present, so it otherwise stays null.
     */
    public BannerDataExport(Bundle args) {
        this.imgUrl = args.getString("imgUrl");
        Bundle bundleSource = args.getBundle("jumpData");
        if (bundleSource != null) {
            this.jumpData = new ForwardBean(bundleSource);
        }
        Bundle bundleSource1 = args.getBundle("trackBean");
        if (bundleSource1 != null) {
            this.trackBean = new MTATrackBean(bundleSource1);
        }
    }

    @Override
    public Bundle asBundle() {
        Bundle dest = new Bundle();
        dest.putString("imgUrl", this.imgUrl);
        // A null bean is left out rather than stored, and the Bundle constructor reads the missing
        // key back as null.
        if (jumpData != null) {
            dest.putBundle("jumpData", this.jumpData.asBundle());
        }
        if (trackBean != null) {
            dest.putBundle("trackBean", this.trackBean.asBundle());
        }
        return dest;
    }

    /**
     * Reads in the order writeToParcel writes; readBundle returns null for a written null
     * placeholder, so the matching bean field stays null.
     */
    public BannerDataExport(Parcel in) {
        this.imgUrl = in.readString();
        Bundle bundleSource = in.readBundle();
        if (bundleSource != null) {
            this.jumpData = new ForwardBean(bundleSource);
        }
        Bundle bundleSource1 = in.readBundle();
        if (bundleSource1 != null) {
            this.trackBean = new MTATrackBean(bundleSource1);
        }
    }

    public static final Creator<BannerDataExport> CREATOR = new Creator<BannerDataExport>() {
        @Override
        public BannerDataExport createFromParcel(Parcel source) {
            return new BannerDataExport(source);
        }

        @Override
        public BannerDataExport[] newArray(int size) {
            return new BannerDataExport[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        // 两个Bundle都要写入（可为null），以便读取时位置一致
        if (jumpData != null) {
            dest.writeBundle(this.jumpData.asBundle());
        } else {
            dest.writeBundle(null);
        }
        if (trackBean != null) {
            dest.writeBundle(this.trackBean.asBundle());
        } else {
            dest.writeBundle(null);
        }
    }
}
