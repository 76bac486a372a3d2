// Stand-in for the liveness SDK's licence holder (the SDK is served by no registry). There is no
// licence service behind it: no licence is ever granted, so its check always refuses.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** The expiry time of the granted licence: none (0), so every check refuses. */
    public long checkCachedLicense() {
        return 0;
    }
}
