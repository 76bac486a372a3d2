/*
 * Builds a 4 by 3 grid of TextView keys in code from a twelve-character layout string, with rows
 * and keys sharing space equally through zero size and weight 1. Presses go to the listener as
 * onInput with the key's digit or as onDelete. The blank key gets no background or click listener,
 * so the grey panel colour shows through there and in the 1 px gaps between keys.
 */
package com.android.ttcjpaysdk.ttcjpayview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numeric keypad filling its height: 1-9 over an empty key, 0 and delete. Each key press goes to
 * the listener.
 */
public class TTCJPayPwdKeyboardView extends LinearLayout {

    private KeyboardListener listener;

    public interface KeyboardListener {
        void onInput(String key);

        void onDelete();
    }

    public TTCJPayPwdKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#e8e8e8"));
        // One character per key, read left to right and top to bottom; the space marks the blank
        // key and '<' the delete key.
        String keys = "123456789 0<";
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                // Index row * 3 + column picks the key, e.g. row 3, column 2 gives index 11, the
                // '<'.
                final String key = keys.substring(row * 3 + column, row * 3 + column + 1);
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(24);
                keyView.setTextColor(Color.parseColor("#222222"));
                // The delete key shows a Unicode erase symbol instead of '<'.
                keyView.setText("<".equals(key) ? "\u232b" : key);
                if (!" ".equals(key)) {
                    StateListDrawable background = new StateListDrawable();
                    // The pressed state must be added before the empty state set, because
                    // StateListDrawable uses the first entry that matches and the empty set
                    // matches every state.
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#cacaca")));
                    background.addState(new int[0], new ColorDrawable(Color.WHITE));
                    keyView.setBackground(background);
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener presses are ignored.
                            if (listener == null) {
                                return;
                            }
                            if ("<".equals(key)) {
                                listener.onDelete();
                            } else {
                                listener.onInput(key);
                            }
                        }
                    });
                }
                // Width 0 with weight 1 splits each row into three equal keys; the 1 px margins
                // leave the panel colour visible as grid lines.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins(1, 1, 1, 1);
                line.addView(keyView, params);
            }
            // Height 0 with weight 1 gives the four rows equal shares of the view's height.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * Takes a KeyboardListener, so it is an overload of View's setOnKeyListener rather than a
     * replacement for it.
     */
    public void setOnKeyListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
