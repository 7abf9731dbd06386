package com.zalmerix.jiffycore;

/**
 * Build constants of the jiffycore library, as its Android build would generate them.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalmerix.jiffycore";
  public static final String BUILD_TYPE = "debug";
}
