/*
 * A plain View, not an editor, that keeps up to six characters in a StringBuilder and draws them
 * itself. Callers push characters with input, remove them with delete or clear, and mark
 * completion with setFinished. The slot at getCurrentPosition is drawn in the theme colour unless
 * finished is set.
 */
package com.android.ttcjpaysdk.ttcjpayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Six slots for the SMS code, each a digit over a line; the line of the next slot takes the theme
 * colour until the code is finished.
 */
public class TTCJPayVerificationCodeEditText extends View {

    public static String themeColor = "#f85959";

    private final StringBuilder code = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean finished;

    public TTCJPayVerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Input is dropped once six characters are held; below that the string is appended as given.
     */
    public void input(String digit) {
        if (code.length() < 6) {
            code.append(digit);
            invalidate();
        }
    }

    /**
     * Deleting also clears finished so the highlight returns on the freed slot; on an empty code
     * only that reset happens, and setFinished requests the redraw.
     */
    public void delete() {
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
        }
        setFinished(false);
    }

    /**
     * Relies on setFinished to request the redraw after emptying the code.
     */
    public void clear() {
        code.setLength(0);
        setFinished(false);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
        invalidate();
    }

    /** The number of digits in, which is also the slot the next digit goes into. */
    public int getCurrentPosition() {
        return code.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Slot width is a sixth of the view, e.g. 50 px for 300 px; the text size follows the
        // height.
        float slot = getWidth() / 6f;
        float height = getHeight();
        paint.setTextSize(height * 0.6f);
        paint.setStrokeWidth(3);
        for (int i = 0; i < 6; i++) {
            // Only slot code.length() gets the theme colour, and not when finished; with six
            // characters in, index 6 lies past the last slot 5, so no line is highlighted.
            paint.setColor(!finished && i == code.length() ? Color.parseColor(themeColor) : Color.parseColor("#cacaca"));
            // Each underline is inset by a sixth of its slot on both sides and drawn 2 px above
            // the bottom edge.
            canvas.drawLine(slot * i + slot / 6, height - 2, slot * (i + 1) - slot / 6, height - 2, paint);
            if (i < code.length()) {
                paint.setColor(Color.parseColor("#222222"));
                // The paint aligns text to its centre, so the character sits mid-slot, with its
                // baseline at 70% of the height.
                canvas.drawText(code.substring(i, i + 1), slot * i + slot / 2, height * 0.7f, paint);
            }
        }
    }
}
