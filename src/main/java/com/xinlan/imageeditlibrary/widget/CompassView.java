/*
 * A custom view driven by setmDegree. Each accepted heading is stored and triggers a redraw.
 * setLock freezes the dial by making setmDegree ignore new headings. onDraw paints the fixed index
 * first, then draws the ring, the ticks and the labels on a canvas rotated by minus the heading.
 */
package com.xinlan.imageeditlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial: the rose turns against the heading so that 北 points north; a fixed red index
 * marks the heading. While locked the dial stays where it was.
 */
public class CompassView extends View {
    private static final String[] LABELS = {"北", "东", "南", "西"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Heading in degrees, changed only while unlocked.
     */
    private float mDegree;
    private boolean locked;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Unlocking does not redraw; the dial moves again only on the next call made after the unlock.
     */
    public void setmDegree(float degree) {
        if (!locked) {
            mDegree = degree;
            invalidate();
        }
    }

    public void setLock(boolean lock) {
        locked = lock;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 85% of the half-size, so the index line reaching out to 1.15 r ends at
        // about 0.98 of the half-size and stays inside the view.
        float r = Math.min(cx, cy) * 0.85f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy - r * 1.15f, cx, cy - r * 0.8f, paint);
        canvas.save();
        // The canvas turns opposite to the heading: at heading 90 the rotation is -90, which moves
        // the label drawn at the top to the left.
        canvas.rotate(-mDegree, cx, cy);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStrokeWidth(2);
        for (int i = 0; i < 360; i += 10) {
            // There is one tick every 10°, 36 in all; every third tick (0, 30, 60…) is twice as
            // long.
            canvas.drawLine(cx, cy - r, cx, cy - r + (i % 30 == 0 ? r / 8 : r / 16), paint);
            // Thirty-six turns of 10° add up to 360°, so the labels below start again from the
            // top.
            canvas.rotate(10, cx, cy);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 5);
        for (int i = 0; i < 4; i++) {
            paint.setColor(i == 0 ? Color.RED : Color.WHITE);
            canvas.drawText(LABELS[i], cx, cy - r * 0.6f, paint);
            // Positive canvas rotation is clockwise, so the labels land at the top, right, bottom
            // and left in array order, the first one in red.
            canvas.rotate(90, cx, cy);
        }
        // Drops the heading rotation saved before the ring was drawn.
        canvas.restore();
    }
}
