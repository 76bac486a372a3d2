/*
 * Builds a custom toast with a rounded, padded background, an icon that stays hidden until set,
 * and a text line. Its length is enforced by posting toast.cancel on a main-looper Handler after
 * the given milliseconds. The system duration is LONG above 2000 ms and SHORT otherwise, so the
 * posted cancel can only shorten the toast, not extend it past that system length.
 */
package com.bytedance.rn.livedetector.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an optional icon above its text, shown for a duration in milliseconds.
 */
public class IconToast {
    /**
     * Bound to the main looper, so the hide runs on the UI thread whichever thread calls show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Toast toast;
    private final ImageView icon;
    private final int duration;
    /**
     * One Runnable per toast, so cancel removes exactly the hide that this toast's show posted.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    private IconToast(Context context, String msg, int duration) {
        this.duration = duration;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 3 the padding is 48 px and the corner radius 24 px.
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(msg);
        layout.addView(text);
        toast = new Toast(context);
        toast.setView(layout);
        // 2000 gives SHORT and 2001 gives LONG; the posted hide then ends the toast at the exact
        // millisecond count when that comes first.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static IconToast makeText(Context context, String msg, int durationMs) {
        return new IconToast(context, msg, durationMs);
    }

    public void setGravity(int gravity) {
        toast.setGravity(gravity, 0, 0);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        // The icon takes no space until a drawable is given, and null hides it again.
        icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void show() {
        toast.show();
        // Calling show twice posts the hide twice; the first one to run cancels the toast.
        handler.postDelayed(hide, duration);
    }

    public void cancel() {
        // Removes every pending hide first, so none runs after an explicit cancel.
        handler.removeCallbacks(hide);
        toast.cancel();
    }
}
