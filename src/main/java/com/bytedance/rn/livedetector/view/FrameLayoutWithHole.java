/*
 * Paints a white mask into an offscreen layer and erases a circle from it with a CLEAR paint, so
 * the hole shows what lies behind the view. Children are drawn after onDraw and so sit on top of
 * the mask.
 */
package com.bytedance.rn.livedetector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An opaque white mask with a see-through circle of radius holeRadius, centred horizontally at height holeCenterY.
 */
public class FrameLayoutWithHole extends FrameLayout {
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both start at 0, which draws no hole until they are set.
     */
    private float holeCenterY;
    private float holeRadius;

    public FrameLayoutWithHole(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on so the mask gets painted.
        setWillNotDraw(false);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHoleCenterY(float centerY) {
        holeCenterY = centerY;
        invalidate();
    }

    public void setHoleRadius(float radius) {
        holeRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer confines CLEAR to the white just drawn; restoring then composites the
        // holed layer over what is already beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawCircle(getWidth() / 2f, holeCenterY, holeRadius, clear);
        canvas.restoreToCount(layer);
    }
}
