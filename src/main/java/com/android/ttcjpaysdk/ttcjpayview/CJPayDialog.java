/*
 * A Dialog subclass with a fluent builder that collects a content view, two cancel flags and a
 * cancel listener, then applies them all to a new dialog in build. Each setter returns the
 * builder, so calls chain. No dialog exists until build, and every build call makes a fresh one
 * from the same settings.
 */
package com.android.ttcjpaysdk.ttcjpayview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's dialog; CommonDialogBuilder sets its content view and cancel behaviour.
 */
public class CJPayDialog extends Dialog {

    public CJPayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class CommonDialogBuilder {
        private final Activity activity;
        private final int themeResId;
        private View view;
        /**
         * Both cancel flags default to true, so a dialog built without these setters closes on
         * back and on a tap outside.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener onCancelListener;

        public CommonDialogBuilder(Activity activity) {
            // Theme 0 makes Dialog fall back to the context's default dialog theme.
            this(activity, 0);
        }

        public CommonDialogBuilder(Activity activity, int themeResId) {
            this.activity = activity;
            this.themeResId = themeResId;
        }

        public CommonDialogBuilder setContentView(View view) {
            this.view = view;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CommonDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * The view is set as the content, so its layout params exist once this returns.
         */
        public CJPayDialog build() {
            CJPayDialog dialog = new CJPayDialog(activity, themeResId);
            // A null view is skipped, leaving the dialog without content.
            if (view != null) {
                dialog.setContentView(view);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The listener runs when the dialog is cancelled, by back, an outside tap or cancel(),
            // and not on a plain dismiss.
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }
    }
}
