/*
 * Carries one router jump target and moves it through a Bundle under the keys jumpType, jumpUrl,
 * param and title. The Bundle constructor and asBundle use the same four keys, so a bean rebuilt
 * from asBundle() has the same values, and the ForwardInfo getters return the public fields
 * directly.
 */
package com.jd.jrapp.library.common.source;

import android.os.Bundle;

/**
 * One jump target of the app's router (type, address, parameter, title), carried as a Bundle.
 */
public class ForwardBean implements ForwardInfo {
    public int jumpType;
    public String jumpUrl;
    public String param;
    public String title;

    public ForwardBean() {
    }

    /**
     * A missing key leaves jumpType at 0 and the string fields null, because those are Bundle's
     * defaults for getInt and getString.
     */
    public ForwardBean(Bundle args) {
        this.jumpType = args.getInt("jumpType");
        this.jumpUrl = args.getString("jumpUrl");
        this.param = args.getString("param");
        this.title = args.getString("title");
    }

    /**
     * Each call builds a new Bundle, so changing the returned Bundle does not change this bean.
     */
    public Bundle asBundle() {
        Bundle dest = new Bundle();
        dest.putInt("jumpType", jumpType);
        dest.putString("jumpUrl", jumpUrl);
        dest.putString("param", param);
        dest.putString("title", title);
        return dest;
    }

    @Override
    public int getType() {
        return jumpType;
    }

    @Override
    public String getUrl() {
        return jumpUrl;
    }

    @Override
    public String getParam() {
        return param;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns this same instance rather than a copy, so changes made through the result show on
     * this object.
     */
    @Override
    public ForwardBean getBean() {
        return this;
    }
}
