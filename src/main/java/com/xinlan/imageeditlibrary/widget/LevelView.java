/*
 * setAngles stores roll and pitch and redraws. onDraw maps each angle linearly to a bubble offset
 * and clamps it so that the bubble never crosses the rim.
 */
package com.xinlan.imageeditlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bubble level: the bubble sits off centre by roll (x) and pitch (y), 90° reaching the rim; it
 * turns green when both are within 1°.
 */
public class LevelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float roll;
    private float pitch;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAngles(float roll, float pitch) {
        this.roll = roll;
        this.pitch = pitch;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        // The bubble's radius is r/6; the centre ring is 1.3 times that.
        float bubble = r / 6;
        // Roll 45 gives 0.5 × (r − r/6) to the right; anything beyond ±90 is clamped to the full
        // travel. Positive pitch moves the bubble down, because screen y grows downward.
        float dx = Math.max(-1, Math.min(1, roll / 90)) * (r - bubble);
        float dy = Math.max(-1, Math.min(1, pitch / 90)) * (r - bubble);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawCircle(cx, cy, bubble * 1.3f, paint);
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);
        paint.setStyle(Paint.Style.FILL);
        // Both angles must be strictly under 1° in size for green.
        paint.setColor(Math.abs(roll) < 1 && Math.abs(pitch) < 1 ? Color.GREEN : Color.YELLOW);
        canvas.drawCircle(cx + dx, cy + dy, bubble, paint);
    }
}
