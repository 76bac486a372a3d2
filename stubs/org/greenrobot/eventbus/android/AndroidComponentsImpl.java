// Stand-in for the Android part of EventBus (served only as an AAR): without it EventBus.register refuses
// to run on Android. Main-thread subscribers are called on the posting thread.
package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.Logger;

public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        super(new Logger.SystemOutLogger(), null);
    }
}
