// Stand-in for the push SDK's message display service, which the app extends.
package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class MessageShowHandlerService extends Service {
    /** The intent a message's notification opens. */
    public abstract Intent a(Context context, a_2 message);

    /** Loads a message's image, then calls back. */
    public abstract void a(String imageUrl, d_2 callback);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface d_2 {
        void a();
    }
}
