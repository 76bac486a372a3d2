/*
 * Checks the push wiring. It covers what app start registers with the push SDK, how a notification
 * click becomes an activity start, and how the RNPush module reads the starting intent and drives
 * the red badge. click() feeds a message through the registered depend object and returns the
 * activity it started. start() sets up MainActivity so that JS-style calls reach the native
 * modules through the host. MessageAppManager and RedBadgeCountManager are singletons that keep
 * state across calls, so tests clear or set that state right before the call they assert on.
 */
package com.bytedance.rn.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.milavex.android.easyloan.MainActivity;
import com.ss.android.newmedia.redbadge.RedBadgeController;
import com.ss.android.newmedia.redbadge.RedBadgeCountManager;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.pushmanager.g;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        // This is the application Robolectric created for the test, so it has already run the app
        // start code that the first test checks.
        app = RuntimeEnvironment.getApplication();
    }

    /** A click on a notification, as the push SDK hands it to the dependency the app start registered. */
    private Intent click(String message) {
        // The numeric arguments and the null stay fixed; only the message string varies between
        // tests.
        g.depend.onClickNotPassThroughNotification(app, 1, message, 2, null);
        // Null when nothing was started, which the malformed-message test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts MainActivity with the intent; JS calls go through the app's host. */
    private ReactNativeHost start(ActivityController<MainActivity> activity) {
        activity.setup();
        return ((ReactApplication) app).getReactNativeHost();
    }

    @Test
    public void appStartRegistersPushDependAndStartsPushWithAppContext() {
        // The registered depend object must be the very instance the PushDepend factory hands out.
        assertSame(PushDepend.Companion.getFactory().getInstance(), g.depend);
        assertSame(app, MessageAppManager.inst().context);
        assertTrue(MessageAppManager.inst().appContext instanceof PushAppContext);
        assertSame(app, MessageAppManager.inst().appContext.getContext());
    }

    @Test
    public void notificationClickStartsLaunchActivityWithMessage() {
        // The message's id becomes the msg_id long extra and its open_url becomes the intent data,
        // as the asserts below trace.
        Intent intent = click("{\"id\":42,\"open_url\":\"https://app.example/page\"}");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_notification", false));
        assertEquals(42L, intent.getLongExtra("msg_id", -1));
        assertEquals(Uri.parse("https://app.example/page"), intent.getData());
    }

    @Test
    public void malformedMessageStartsNothing() {
        // A message that is not valid JSON must start no activity, so the click yields a null
        // intent.
        assertNull(click("{id:"));
    }

    @Test
    public void pushClickTracksTheMessageOfTheStartingIntent() {
        ReactNativeHost host = start(Robolectric.buildActivity(MainActivity.class, click("{\"id\":7}")));
        // Cleared after setup so that only the ids recorded by onPushClick itself are counted.
        MessageAppManager.inst().clickedMessageIds.clear();
        // onPushClick reads msg_id 7 from the current activity's starting intent and records it.
        host.invoke("RNPush", "onPushClick");
        assertEquals(Collections.singletonList(7L), MessageAppManager.inst().clickedMessageIds);
    }

    @Test
    public void pushClickWithNoCurrentActivityTracksNothing() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, click("{\"id\":7}"));
        ReactNativeHost host = start(activity);
        // Destroying the activity leaves the host with no current activity, so onPushClick has no
        // intent to read.
        activity.pause().stop().destroy();
        MessageAppManager.inst().clickedMessageIds.clear();
        host.invoke("RNPush", "onPushClick");
        assertTrue(MessageAppManager.inst().clickedMessageIds.isEmpty());
    }

    @Test
    public void removeRedBadgeCountClearsTheCount() {
        ReactNativeHost host = start(Robolectric.buildActivity(MainActivity.class));
        // Set directly on the singleton, so the module call must take it from 3 to 0.
        RedBadgeCountManager.getInstance().count = 3;
        host.invoke("RNPush", "removeRedBadgeCount");
        assertEquals(0, RedBadgeCountManager.getInstance().count);
    }

    @Test
    public void hostPauseClearsBadgeAndResumeRestoresIt() {
        // Set before the activity starts, so the badge shown at start reflects 5.
        RedBadgeCountManager.getInstance().count = 5;
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class);
        start(activity);
        RedBadgeController controller = RedBadgeController.getInstance(app);
        assertEquals(5, controller.shown);
        // Pausing hides the badge (shown 0) without losing the count, because resume shows 5
        // again.
        activity.pause();
        assertEquals(0, controller.shown);
        activity.resume();
        assertEquals(5, controller.shown);
    }
}
