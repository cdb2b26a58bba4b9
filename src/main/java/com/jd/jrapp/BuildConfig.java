package com.jd.jrapp;

/**
 * Build flags of the libraries: not a build of the internal CI, logs on.
 */
public final class BuildConfig {
    public static final boolean BUILD_BY_JCI = false;
    public static final boolean LOG_DEBUG = true;

    private BuildConfig() {
    }
}
