/*
 * Compile-time build constants: package name, debug flag off, release build type, and version code
 * 10 with name 2.0.0.
 */
package com.branorio.config;

public final class AppConfig {

  public static final String packageName = "com.branorio.jdpaycommonlib";

  public static final boolean debug = false;

  /**
   * e.g. debug、release
   */
  public static final String buildType = "release";

  public static final int versionCode = 10;
  public static final String versionName = "2.0.0";
}
