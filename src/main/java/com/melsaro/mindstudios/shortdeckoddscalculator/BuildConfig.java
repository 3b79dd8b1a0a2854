package com.melsaro.mindstudios.shortdeckoddscalculator;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.melsaro.mindstudios.shortdeckoddscalculator";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 12400;
    public static final String VERSION_NAME = "1.2.4";
    public static final String APP_EMAIL = "support@site.example";
    public static final String APP_SITE_URL = "https://site.example";
    public static final String SHARED_PREF_KEY = "APP_PREF";
}
