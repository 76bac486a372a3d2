/*
 * A TextView that chooses its horizontal gravity after each measure from the line count the layout
 * just produced, always keeping the text centred vertically.
 */
package com.android.ttcjpaysdk.ttcjpayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centres its text while it fits on one line and aligns it left once it wraps.
 */
public class TTCJPayAutoAlignmentTextView extends TextView {

    public TTCJPayAutoAlignmentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int gravity = (getLineCount() > 1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL;
        // Setting gravity only when it differs stops each measure from reapplying the same value.
        if (getGravity() != gravity) {
            setGravity(gravity);
        }
    }
}
