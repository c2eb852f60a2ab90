/*
 * Compile-time build constants for this module: a release, non-debug build with no flavor, plus
 * its application id and version code and name.
 */
package com.ss.union.game.sdk.ad.bd;

public final class SdkBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.ss.union.game.sdk.ad.bd";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 1042;
  public static final String versionName = "1.0.4.2";
}
