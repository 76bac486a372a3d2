package com.milavex.android.easyloan;

/**
 * The build's constants. The React modules read them by reflection from
 * {@code <packageName>.BuildConfig}.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final int APP_ID = 1;
    public static final String APP_NAME = "EasyLoan";
    public static final String APP_CHANNEL = "local";
    public static final String VERSION_NAME = "1.0";
    public static final String GECKO_ACCESS_KEY = "";
    public static final String GECKO_PACKAGES = "";
}
