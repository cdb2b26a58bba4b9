/*
 * Store for PVReportInfo rows in the pv_report table of the shared database.
 */
package com.jd.jr.autodata.storage.db;

import android.content.Context;

import com.jd.jr.autodata.storage.reportbean.PVReportInfo;

public class PvReportStore extends BaseStore<PVReportInfo> {

    public PvReportStore( Context context) {
        super(context);
    }
}
