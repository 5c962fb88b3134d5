package garlavio.cmd.ping;

public final class BuildConfig {
  public static final String APPLICATION_ID = "sc.net.cmd";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "21.6";
}
