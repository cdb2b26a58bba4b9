/*
 * Fixed build constants for this package: a non-debug release build with its version code and
 * name.
 */
package com.branorio.safekeyboard;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.branorio.safekeyboard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1104;
  public static final String VERSION_NAME = "1.1.0.4";
}
