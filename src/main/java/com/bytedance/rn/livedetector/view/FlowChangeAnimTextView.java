/*
 * Replaces its text either at once or by fading out over 100 ms, swapping the text and fading back
 * in over 100 ms.
 */
package com.bytedance.rn.livedetector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tip line that fades to its new text; an immediate change skips the fade.
 */
public class FlowChangeAnimTextView extends TextView {

    public FlowChangeAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showText(final String text, boolean immediately) {
        // The same text is a no-op, so repeated calls don't restart the fade.
        if (text.contentEquals(getText())) {
            return;
        }
        // Stops a fade in flight; a cancelled animation's end action doesn't run, so an older
        // pending text never overwrites this one.
        animate().cancel();
        if (immediately) {
            setAlpha(1);
            setText(text);
            return;
        }
        animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                setText(text);
                animate().alpha(1).setDuration(100);
            }
        });
    }
}
