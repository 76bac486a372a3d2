/*
 * Starts the liveness screen with a single action after setting up the licence from the test
 * application, and checks that initialization fails: the screen shows the init-failed message in a
 * toast and finishes. The model asset is checked first, so the failure can't come from a missing
 * asset.
 */
package com.bytedance.rn.livedetector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void refusedLicenceFailsInitShowsMessageAndFinishes() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        LiveDetectManager.getInstance().initLicense(app);
        assertNotNull(FileUtils.readAssetBytes(app, "livenessmodel"));
        Intent intent = new Intent(app, MainActivity.class).putExtra("dec_actions", "[1]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Drains the main looper so work queued during setup, including the toast and finish, has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // The toast uses a custom view, and its second child is the text view that holds the
        // message.
        TextView text = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(app.getString(R.string.livedec_detect_initfailed), text.getText().toString());
        controller.destroy();
    }
}
