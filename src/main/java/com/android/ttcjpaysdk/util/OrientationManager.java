/*
 * One lazily created instance tracks the physical rotation of the bound activity's device and sets
 * the activity's requested orientation to match. bindActivity replaces any earlier sensor
 * listener, so only the most recently bound activity follows the device. Each change of the
 * computed orientation is stored, applied with setRequestedOrientation and then sent to every
 * registered listener through onOrientationChanged.
 */
package com.android.ttcjpaysdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/** Turns the cashier with the device (orientation mode 2) and tells the pages. */
public class OrientationManager {
    private static OrientationManager instance;

    /**
     * Listeners are held until they are removed. Duplicates are allowed and each copy is notified,
     * and remove takes out one occurrence per call.
     */
    private final List<OrientationListener> listeners = new ArrayList<>();
    private OrientationEventListener eventListener;
    private int mode;
    /**
     * Starts as portrait, so a device first held upright sends no notification until it turns.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public interface OrientationListener {
        void onOrientationChanged(int orientationValue);

        void onOrientationReset(int orientationValue);
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public void setOrientation(int mode) {
        this.mode = mode;
    }

    public void addOrientationListener(OrientationListener listener) {
        listeners.add(listener);
    }

    public void removeOrientationListener(OrientationListener listener) {
        listeners.remove(listener);
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value: 1 portrait, 9 upside down, 0 and 8 landscape. */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void bindActivity(final Activity activity) {
        // The old sensor listener is disabled before the new one is built, so two activities never
        // both drive rotation.
        if (eventListener != null) {
            eventListener.disable();
        }
        eventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // ORIENTATION_UNKNOWN (-1) arrives when the device is close to flat. Those
                // readings, and any that arrive once the activity is finishing, leave the state
                // unchanged.
                if (degrees == ORIENTATION_UNKNOWN || activity.isFinishing()) {
                    return;
                }
                int value;
                // The quadrants are centred on 0, 90, 180 and 270 degrees: 30 gives portrait, 100
                // reverse landscape, 200 reverse portrait and 300 landscape. 315 itself falls into
                // landscape and 316 into portrait.
                if (degrees > 315 || degrees <= 45) {
                    value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees <= 135) {
                    value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees <= 225) {
                    value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                // Work happens only on a change, so repeated readings in the same quadrant neither
                // re-request the orientation nor notify again.
                if (value != screenOrientation) {
                    screenOrientation = value;
                    activity.setRequestedOrientation(value);
                    // Iterating over a copy lets a listener add or remove listeners during its
                    // callback without a ConcurrentModificationException.
                    for (OrientationListener listener : new ArrayList<>(listeners)) {
                        listener.onOrientationChanged(value);
                    }
                }
            }
        };
        // Without a usable sensor the listener is built but never enabled, so the stored
        // orientation stays at its last value.
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }
}
