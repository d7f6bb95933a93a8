package com.wellelio.mynote;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
