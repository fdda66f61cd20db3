package animal.evolution.arena.battle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "animal.evolution.arena.battle";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.62";
  public static final int VERSION_CODE = 162;
}
