package net.torverex.guide.android.manager;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
