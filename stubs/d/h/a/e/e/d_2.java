// Stand-in for the common tools' package helper: the launch intent of a package.
package d.h.a.e.e;

import android.content.Context;
import android.content.Intent;

public class d_2 {
    public static Intent a(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
