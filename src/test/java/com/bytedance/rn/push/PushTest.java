package com.bytedance.rn.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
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

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private ReactApplicationContext context;
    private RNPushModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushInitializer.INSTANCE.init(app);
        context = new ReactApplicationContext(app);
        module = new RNPushModule(context);
        module.initialize();
    }

    private Intent click(String message) {
        PushDepend.Companion.getFactory().getInstance().onClickNotPassThroughNotification(app, 1, message, 2, null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initRegistersPushDependAndStartsPushWithAppContext() {
        assertSame(PushDepend.Companion.getFactory().getInstance(), g.depend);
        assertSame(app, MessageAppManager.inst().context);
        assertTrue(MessageAppManager.inst().appContext instanceof PushAppContext);
        assertSame(app, MessageAppManager.inst().appContext.getContext());
    }

    @Test
    public void notificationClickStartsLaunchActivityWithMessage() {
        Intent intent = click("{\"id\":42,\"open_url\":\"https://app.example/page\"}");
        assertEquals("com.milavex.android.easyloan.MainActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_notification", false));
        assertEquals(42L, intent.getLongExtra("msg_id", -1));
        assertEquals(Uri.parse("https://app.example/page"), intent.getData());
    }

    @Test
    public void malformedMessageStartsNothing() {
        assertNull(click("{id:"));
    }

    @Test
    public void pushClickTracksTheMessageOfTheStartingIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class, click("{\"id\":7}")).get();
        context.setCurrentActivity(activity);
        MessageAppManager.inst().clickedMessageIds.clear();
        module.onPushClick();
        assertEquals(7L, (long) MessageAppManager.inst().clickedMessageIds.get(0));
    }

    @Test
    public void removeRedBadgeCountClearsTheCount() {
        RedBadgeCountManager.getInstance().count = 3;
        module.removeRedBadgeCount();
        assertEquals(0, RedBadgeCountManager.getInstance().count);
    }

    @Test
    public void hostPauseClearsBadgeAndResumeRestoresIt() {
        RedBadgeCountManager.getInstance().count = 5;
        RedBadgeController controller = RedBadgeController.getInstance(app);
        context.onHostResume(null);
        assertEquals(5, controller.shown);
        context.onHostPause();
        assertEquals(0, controller.shown);
    }
}
