package com.dradavex.domainmedusa;

public final class R
{
  public static final class string
  {
    public static final int domain_update_host = 2131427611;
    public static final int domain_update_key = 2131427612;
    public static final int domain_update_resource = 2131427613;
    public static final int domain_update_schema = 2131427614;
  }
}
