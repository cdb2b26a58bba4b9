/*
 * Build constants for this library: a release build with debug off and no product flavor.
 */
package com.jd.jrapp.security;

public final class BuildConfig2 {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.jd.jrapp.security";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.2-201807080003-SNAPSHOT";
}
