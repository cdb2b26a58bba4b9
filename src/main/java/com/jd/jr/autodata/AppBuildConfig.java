/*
 * Fixed build constants: channel, build type, debug flag, internal version code, version string
 * and build tag.
 */
package com.jd.jr.autodata;

public final class AppBuildConfig {

    public static final String channel = "";
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final int internalVersionCode = 8;
    public static final String version = "2.0.0-20201211.2126-SNAPSHOT";
    public static final String buildTag = "";
}
