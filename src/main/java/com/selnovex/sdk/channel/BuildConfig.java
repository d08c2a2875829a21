package com.selnovex.sdk.channel;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.selnovex.sdk.channel";
  // Fields from build type: debug
  public static final String BUILD_TYPE = "debug";
}
