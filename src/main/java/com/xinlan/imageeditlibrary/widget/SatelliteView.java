/*
 * setData copies the heading and the satellite list, then redraws. onDraw rotates the whole canvas
 * by minus the heading, then places each satellite by polar coordinates, so the grid, the N mark
 * and the dots all turn together.
 */
package com.xinlan.imageeditlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sky plot: rings for elevation (edge 0°, centre 90°), turned by the heading so the top is where
 * the phone points; each satellite is a dot at its azimuth and elevation, labelled with its PRN.
 */
public class SatelliteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setData refills this list, so later changes to the caller's list do not show until the next
     * setData; the satellite objects themselves are shared.
     */
    private final List<GpsSatellite> satellites = new ArrayList<>();
    private float azimuth;

    public SatelliteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(float azimuth, List<GpsSatellite> satellites) {
        this.azimuth = azimuth;
        this.satellites.clear();
        this.satellites.addAll(satellites);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        // The rotation is applied before anything is drawn, so it covers the rings, the N mark and
        // every satellite.
        canvas.rotate(-azimuth, cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        for (int i = 1; i <= 3; i++) {
            // The rings at r/3, 2r/3 and r mark elevations of 60°, 30° and 0°.
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        }
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 8);
        paint.setColor(Color.RED);
        // N sits 4 px beyond the outer ring, at the plot's own north.
        canvas.drawText("N", cx, cy - r - 4, paint);
        for (GpsSatellite satellite : satellites) {
            double a = Math.toRadians(satellite.getAzimuth());
            // Elevation 90 maps to the centre, and elevation 30 maps to d = 2r/3.
            float d = r * (90 - satellite.getElevation()) / 90;
            // Azimuth counts clockwise from north: sin drives x and minus cos drives y, so azimuth
            // 90 puts the dot at cx + d on the east side.
            float x = cx + (float) (d * Math.sin(a));
            float y = cy - (float) (d * Math.cos(a));
            paint.setColor(Color.GREEN);
            canvas.drawCircle(x, y, r / 16, paint);
            paint.setColor(Color.BLACK);
            // The PRN is written r/12 above its dot.
            canvas.drawText(String.valueOf(satellite.getPrn()), x, y - r / 12, paint);
        }
    }
}
