package com.dallenor.qt;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "www.elysium.battle.tower.defense.kingdom.rush.castle.clash.hero.war";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.8";
}
