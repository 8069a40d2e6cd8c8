package com.dranorix.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "com.dranorix.player";
  /** @deprecated Use {@link #LIBRARY_PACKAGE_NAME} instead. */
  @Deprecated
  // Use of a constant by a library may be broken when the library's consumer uses a different
  // application ID.
  // The library package reference remains to avoid breaking existing consumers.
  public static final String APPLICATION_ID = "com.dranorix.player";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "youku";
  public static final String PLAYER_VERSION = "5.6.4-youku-r3.0.0";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

}
