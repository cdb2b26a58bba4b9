/*
 * Compile-time build constants for the bury library: debug off, a release build, version code 1
 * named 1.0.0.
 */
package com.branorio.common.bury;

public final class BuryConstants {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.branorio.common.bury";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
