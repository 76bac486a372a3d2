// Stand-in for the push SDK's red-badge lifecycle listener; the stand-in has nothing to do on these hooks.
package com.ss.android.newmedia.redbadge;

import android.content.Context;
import android.content.Intent;

import com.ss.android.message.e_2;

public class g implements e_2 {
    @Override
    public void a(Context context) {
    }

    @Override
    public void a(Intent intent) {
    }

    @Override
    public void a() {
    }
}
