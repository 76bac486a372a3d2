/*
 * An EditText capped at six characters whose onDraw replaces the normal text with a bordered strip
 * of six cells and a filled circle per character. Focus, cursor and the soft keyboard are off, so
 * text arrives only through calls from other code such as setText or append. onTextChanged then
 * hands the full text to the listener when an edit brings it to six.
 */
package com.android.ttcjpaysdk.ttcjpayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six password boxes showing a dot per digit. It takes digits only from the SDK keyboard (the
 * system keyboard never shows) and reports the password once six are in.
 */
public class TTCJPayPwdEditText extends EditText {

    /**
     * Static, so every instance shares it; it is parsed on each draw, so it must stay a colour
     * string Color.parseColor accepts.
     */
    public static String borderColor = "#f85959";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextInputListener listener;

    public interface TextInputListener {
        void onPasswordInputted(String password);
    }

    public TTCJPayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter drops anything beyond six characters, so the text never outgrows the
        // six cells drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setShowSoftInputOnFocus(false);
        setFocusable(false);
        setCursorVisible(false);
        setBackground(null);
    }

    public void setOnTextInputListener(TextInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires only when an edit grows the text to exactly six, e.g. the sixth digit arrives with
        // lengthBefore 0 and lengthAfter 1; deleting from six or a same-length replacement does
        // not report again.
        if (listener != null && text.length() == 6 && lengthAfter > lengthBefore) {
            listener.onPasswordInputted(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a sixth of the width, e.g. 60 px for a 360 px view; super.onDraw is never
        // called, so the characters themselves never appear.
        float box = getWidth() / 6f;
        float height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor(borderColor));
        // The border is inset by 1 px so the 2 px stroke is not clipped at the edges; five
        // dividers then split it into six cells.
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, paint);
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(box * i, 0, box * i, height, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < getText().length(); i++) {
            // Dot i sits at the centre of cell i with a radius of an eighth of a cell, e.g. 7.5 px
            // for 60 px cells.
            canvas.drawCircle(box * i + box / 2, height / 2, box / 8, paint);
        }
    }
}
