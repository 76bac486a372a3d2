/*
 * Every method writes one info-level line under the LiveDetector tag and returns; nothing is
 * delivered elsewhere. Quit and cancel durations are computed here as wall-clock milliseconds
 * since startTime, so callers must take startTime from System.currentTimeMillis as well.
 */
package com.bytedance.rn.livedetector;

import android.content.Context;
import android.util.Log;

/**
 * Reports the screen's events (quit, cancel, step progress, exit, result) to the log.
 */
public class CallbackDispatcher {
    private static final String TAG = "LiveDetector";

    public static void notifyUserQuit(Context context, long startTime) {
        Log.i(TAG, "user quit after " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void notifyUserCancel(Context context, long startTime) {
        Log.i(TAG, "user cancel after " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void notifyCancel(int retry) {
        // Only retry == 1 logs "retry"; every other value logs "quit".
        Log.i(TAG, "failure dialog: " + (retry == 1 ? "retry" : "quit"));
    }

    public static void notifyProgress(int status, int code, String msg, int actionType) {
        Log.i(TAG, "progress status=" + status + " code=" + code + " action=" + actionType + " " + msg);
    }

    public static void notifyExit(int code) {
        Log.i(TAG, "exit code=" + code);
    }

    public static void notifyResult(long elapsedMs, int status, int code, String msg) {
        // elapsedMs is logged exactly as the caller passes it, unlike the quit and cancel
        // durations, which are computed here.
        Log.i(TAG, "result status=" + status + " code=" + code + " in " + elapsedMs + " ms " + msg);
    }
}
