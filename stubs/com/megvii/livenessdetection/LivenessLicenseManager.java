// Stand-in for the liveness SDK's licence holder (the SDK is served by no registry). It keeps the
// expiry time a granted licence would have stored; nothing in the stand-in ever grants one.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {
    private final Context context;

    public LivenessLicenseManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public long checkCachedLicense() {
        return context.getSharedPreferences("liveness_license", Context.MODE_PRIVATE).getLong("expire", 0);
    }
}
