package com.jalranex.android.boldapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalranex.android.clientHUB";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "clientHUB";
  public static final int VERSION_CODE = 1715;
  public static final String VERSION_NAME = "1.7.1.3";
  // The JVM system property api.url.base points the app at another server (the HR server
  // replacement when run in Robolectric).
  public static final String API_URL_BASE = System.getProperty("api.url.base", "https://hr.customer.example:8183/gpsnode");
  public static final String CASECLIENTNAME = "";
  public static final String CASETYPE = "";
  public static final boolean IS_EXCHANGES_ENABLED = false;
  public static final boolean IS_NOTIFICATIONS_ENABLED = true;
}
