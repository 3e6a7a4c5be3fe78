/*
 * Compile-time constants for the application ID, the build type and a debug flag set to false.
 */
package cn.wildfirechat.moment;

public final class MomentBuildConfig {
  public static final String APPLICATION_ID = "cn.wildfirechat.moment";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
