package com.jd.jrapp.library.common.source;

import android.os.Bundle;

/**
 * Tracking data of a view (set as its jr_dynamic_analysis_data tag): the business id, the
 * track class (cls) and the page id (paid), carried as a Bundle.
 */
public class MTATrackBean {
    public String bid;
    public String cls;
    public String paid;

    public MTATrackBean() {
    }

    public MTATrackBean(Bundle args) {
        this.bid = args.getString("bid");
        this.cls = args.getString("cls");
        this.paid = args.getString("paid");
    }

    public Bundle asBundle() {
        Bundle dest = new Bundle();
        dest.putString("bid", bid);
        dest.putString("cls", cls);
        dest.putString("paid", paid);
        return dest;
    }
}
