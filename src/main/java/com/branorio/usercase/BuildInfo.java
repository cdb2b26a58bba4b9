package com.branorio.usercase;

/**
 * Use As Utility to Get APp VersionName VersionCode ...
 *
 */
public final class BuildInfo {


    /**
     * The Constant PACKAGE_NAME.
     */
    public static final String PACKAGE_NAME = "com.branorio.usercase";

    /**
     * The Constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "debug";

    /**
     * The Constant VERSION_CODE.
     */
    public static final int VERSION_CODE = 1;

    /**
     * The Constant VERSION_NAME.
     */
    public static final String VERSION_NAME = "1.0.0.2101211540";

    /**
     * The Constant DEBUG.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

}
