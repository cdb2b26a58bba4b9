/*
 * Store for ConfigInfo records, kept in the shared BaseStore database.
 */
package com.jd.jr.autodata.storage.db;

import android.content.Context;

import com.jd.jr.autodata.storage.reportbean.ConfigInfo;

public class ConfigStore extends BaseStore<ConfigInfo> {

    public ConfigStore( Context context) {
        super(context);
    }
}
