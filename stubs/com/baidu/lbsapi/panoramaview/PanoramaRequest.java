// Stand-in for the Baidu panorama SDK's PanoramaRequest (the panorama server): the nearest street panorama
// point within RADIUS_M metres, from the data file pano_points.csv beside this class (id,latitude,longitude).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.location.Location;

import com.baidu.lbsapi.model.BaiduPanoData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PanoramaRequest {
    private static final float RADIUS_M = 500;
    private static PanoramaRequest instance;
    private final List<String[]> points = new ArrayList<>();

    private PanoramaRequest() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                PanoramaRequest.class.getResourceAsStream("pano_points.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) points.add(line.split(","));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The context argument is ignored; one instance, filled from the point file on the first call,
     * serves every caller.
     */
    public static synchronized PanoramaRequest getInstance(Context context) {
        if (instance == null) instance = new PanoramaRequest();
        return instance;
    }

    public BaiduPanoData getPanoramaInfoByLatLon(double lng, double lat) {
        String pid = null;
        float best = RADIUS_M;
        float[] d = new float[1];
        for (String[] p : points) {
            Location.distanceBetween(lat, lng, Double.parseDouble(p[1]), Double.parseDouble(p[2]), d);
            if (d[0] <= best) {
                best = d[0];
                pid = p[0];
            }
        }
        return new BaiduPanoData(pid);
    }
}
