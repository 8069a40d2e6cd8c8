package auth.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvezo.ott.auth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "youshimao";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String PAKAGE = "com.utv.android";
  public static final String PAKAGE2 = "com.utv.android";
}
