package com.jd.jrapp.library.sgm;

import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;

/**
 * The APM's process-wide state: the start-up settings it got (none until set).
 */
public class ApmInstance {
    private static final ApmInstance INSTANCE = new ApmInstance();
    private volatile ApmInitResponseBean initInfo;

    public static ApmInstance getInstance() {
        return INSTANCE;
    }

    public ApmInitResponseBean getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(ApmInitResponseBean info) {
        this.initInfo = info;
    }
}
