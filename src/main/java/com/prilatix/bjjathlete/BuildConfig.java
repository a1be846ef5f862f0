package com.prilatix.bjjathlete;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prilatix.bjjathlete";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1001;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean AI_STREAMING_ENABLED = false;
  public static final boolean AI_USE_WEBSOCKET = false;
  public static final String FEEDBACK_URL = "https://app-site.example/beta-feedback";
  public static final String PRIVACY_URL = "https://app-site.example/privacy";
}
