package com.alibaba.wireless.security.nocaptchasdk;

public final class R {
  public static final class string {
      public static final int app_name=0x7f0b004e;
  }
  public static final class id {
      public static final int up=0x7f070402;
  }
}
