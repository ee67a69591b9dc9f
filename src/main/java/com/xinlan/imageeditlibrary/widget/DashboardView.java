/*
 * A gauge view fed through setMaxAndUnit and setData. Each setter stores its values and
 * invalidates the view. onDraw recomputes every size from the current width and height, and both
 * the filled sweep and the step labels scale with max.
 */
package com.xinlan.imageeditlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial over the upper half circle from 0 (left) to max (right), with five labelled steps; the
 * value fills the arc up to its place and is written in the middle with its unit.
 */
public class DashboardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stays at 100 until setMaxAndUnit is called.
     */
    private int max = 100;
    private String unit = "";
    private float value;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxAndUnit(int max, String unit) {
        this.max = max;
        this.unit = unit;
        invalidate();
    }

    public void setData(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 80% of the half-size, so labels placed at 1.2 r sit at 0.96 of the
        // half-size and stay inside the view.
        float r = Math.min(cx, cy) * 0.8f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 10);
        paint.setColor(Color.LTGRAY);
        // The arc starts at 180° (the left side) and sweeps 180° clockwise over the top to the
        // right.
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        // Math.min with a float makes this float division: with max 100 and value 40 the sweep is
        // 72°, and any value above max fills the whole 180°.
        canvas.drawArc(oval, 180, 180 * Math.min(value, max) / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(r / 8);
        for (int i = 0; i <= 5; i++) {
            // The angle runs from π at i=0 (left) down to 0 at i=5 (right); i=2 gives 0.6π, which
            // is 108°.
            double a = Math.PI * (1 - i / 5.0);
            float tr = r * 1.2f;
            // max*i/5 is integer division, so max 12 labels 0, 2, 4, 7, 9, 12. The y term is
            // subtracted because screen y grows downward.
            canvas.drawText(String.valueOf(max * i / 5), cx + (float) (tr * Math.cos(a)), cy - (float) (tr * Math.sin(a)), paint);
        }
        paint.setTextSize(r / 4);
        // The rounded value and unit are drawn below the centre, inside the arc.
        canvas.drawText(Math.round(value) + unit, cx, cy + r / 2, paint);
    }
}
