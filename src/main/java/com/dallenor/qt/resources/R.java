package com.dallenor.qt.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int star_smallicon = 0x7f070094;
    private drawable() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f100001;
    public static final int network_security_config_unity = 0x7f100002;
    private xml() {}
  }
}
