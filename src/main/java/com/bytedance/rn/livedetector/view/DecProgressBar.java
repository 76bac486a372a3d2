/*
 * Draws a full oval as the track and then an arc over it whose sweep is progress times 360
 * degrees, starting at -90 (the top) and running clockwise.
 */
package com.bytedance.rn.livedetector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows the time left of an action step: full at 1, empty at 0, clockwise from the top.
 */
public class DecProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Starts at 1, so the ring is complete before the first setProgress.
     */
    private float progress = 1;

    public DecProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        // Clamped to 0..1: 1.5 draws a full ring and -0.2 draws no arc.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view; at density 2 the stroke is 8 px and the inset 4 px.
        float half = paint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(bounds, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawArc(bounds, -90, 360 * progress, false, paint);
    }
}
