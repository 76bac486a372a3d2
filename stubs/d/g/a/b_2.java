// Stand-in for the liveness SDK's licence manager (the SDK is served by no registry). There is no
// licence service behind it: every request is refused and no licence is ever stored.
package d.g.a;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class b_2 {
    private LivenessLicenseManager licenseManager;

    public b_2(Context context) {
    }

    public void a(LivenessLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /** Asks for a licence for uuid: refused, so there is no expiry (0). */
    public long c(String uuid) {
        return licenseManager == null ? 0 : licenseManager.checkCachedLicense();
    }
}
