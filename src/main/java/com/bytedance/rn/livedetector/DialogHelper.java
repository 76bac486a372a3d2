/*
 * Shows a two-button alert whose choice comes back through DialogCallback. Title and button labels
 * are string resources, while the message is plain text. The listeners are set only on the two
 * buttons, so dismissing with back or an outside tap when cancelable is true calls neither
 * onConfirm nor cancel.
 */
package com.bytedance.rn.livedetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

public class DialogHelper {

    /**
     * Each button press calls exactly one of onConfirm or cancel, and a dismissal without a button
     * calls neither, so cleanup shouldn't depend on them alone.
     */
    public interface DialogCallback {
        void onConfirm();

        void onPrepare();

        void cancel();
    }

    /** onPrepare runs before the dialog shows; the positive button confirms, the negative cancels. */
    public static void showDialog(Activity activity, final DialogCallback callback, @StringRes int titleId, String message,
                                  @StringRes int positiveId, @StringRes int negativeId, boolean cancelable) {
        // Runs synchronously before the builder is created, so its work is done before the dialog
        // appears; if it throws, no dialog is shown.
        callback.onPrepare();
        new AlertDialog.Builder(activity).setTitle(titleId).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                }).show();
    }
}
