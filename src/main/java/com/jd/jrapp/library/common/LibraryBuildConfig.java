/*
 * Holds compile-time constants describing this library's build: a release build type with debug
 * off, its application id and its version.
 */
package com.jd.jrapp.library.common;

public final class LibraryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jd.jrapp.library.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1.0-202010262125-SNAPSHOT";
}
