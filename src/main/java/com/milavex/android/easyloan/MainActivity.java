/*
 * Calls the splash helper before super.onCreate, so it acts before the React activity sets itself
 * up.
 */
package com.milavex.android.easyloan;

import android.os.Bundle;

import com.bytedance.rn.splashscreen.SplashScreenHelper;
import com.facebook.react.ReactActivity;

/**
 * The React Native host activity. It shows the splash screen until JS calls RNSplashscreen.hide().
 */
public class MainActivity extends ReactActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreenHelper.show(this);
        super.onCreate(savedInstanceState);
    }
}
