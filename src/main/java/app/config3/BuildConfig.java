package app.config3;

public final class BuildConfig {
  public static final boolean debug = false;

  public static final String applicationId = "qwt.gnjzp.btylivq";

  public static final String buildType = "release";
}
