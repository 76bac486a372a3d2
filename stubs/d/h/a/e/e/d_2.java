package d.h.a.e.e;

import android.content.Context;
import android.content.Intent;

/** Stands in for the common tools' package helper: the launch intent of a package. */
public class d_2 {
    public static Intent a(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
