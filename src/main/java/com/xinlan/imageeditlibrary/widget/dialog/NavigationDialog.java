/*
 * Not a Dialog itself. show builds a geo: intent for the POI given to setPoi, asks PackageManager
 * which activities can handle it and lists their labels in an AlertDialog. Picking one starts a
 * copy of the intent aimed at that exact activity, so the system chooser is skipped. setPoi must
 * be called before show.
 */
package com.xinlan.imageeditlibrary.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.xinlan.imageeditlibrary.bean.PoiBean;

import java.util.List;
import java.util.Locale;

/**
 * Lists the installed apps that can navigate to the POI (those answering a geo: intent) and opens
 * the chosen one there. With none installed it only says so.
 */
public class NavigationDialog {
    private final Context context;
    private PoiBean poi;

    public NavigationDialog(Context context) {
        this.context = context;
    }

    public void setPoi(PoiBean poi) {
        this.poi = poi;
    }

    public void show() {
        // Uses six decimals and Locale.US: the point 39.9, 116.4 becomes 39.900000,116.400000.
        String ll = String.format(Locale.US, "%.6f,%.6f", poi.getLatitude(), poi.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + ll + "?q=" + ll + "(" + Uri.encode(poi.getName()) + ")"));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps.isEmpty()) {
            Toast.makeText(context, "未安装地图导航应用", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            // names keeps the same order as apps, so the index of the tapped item picks the
            // matching ResolveInfo.
            names[i] = apps.get(i).loadLabel(pm).toString();
        }
        new AlertDialog.Builder(context)
                .setTitle("选择导航应用")
                .setItems(names, (d, which) -> {
                    // Copying leaves the shared intent untargeted for any other choice.
                    Intent go = new Intent(intent);
                    go.setClassName(apps.get(which).activityInfo.packageName, apps.get(which).activityInfo.name);
                    context.startActivity(go);
                })
                .show();
    }
}
