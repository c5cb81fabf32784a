package com.selsarel.smallcall;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
