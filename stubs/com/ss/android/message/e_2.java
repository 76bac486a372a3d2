// Stand-in for the push SDK's app and push lifecycle listener.
package com.ss.android.message;

import android.content.Context;
import android.content.Intent;

public interface e_2 {
    void a(Context context);

    void a(Intent intent);

    void a();
}
