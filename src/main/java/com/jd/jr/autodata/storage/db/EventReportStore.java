/*
 * Store for EventReportInfo rows in the event_report table of the shared BaseStore database.
 */
package com.jd.jr.autodata.storage.db;

import android.content.Context;

import com.jd.jr.autodata.storage.reportbean.EventReportInfo;

public class EventReportStore extends BaseStore<EventReportInfo> {

    public EventReportStore( Context context) {
        super(context);
    }
}
