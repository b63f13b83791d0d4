/*
 * Reads installed apps from the package manager into AppInfo models and reports the package at the
 * top of the current task. getInstalledApps walks the installed applications, drops three fixed
 * packages, loads each label and icon, turns the icon into a bitmap-backed or redrawn Drawable and
 * tags the app as system or third party by package prefix. Failures are logged to Firebase Crash,
 * per app inside the loop and for the whole listing outside it, and the list built so far is
 * returned.
 */
package com.pridalor.utilities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppScanner {
    private Context context;

    public AppScanner(Context context) {
        this.context = context;
    }

    /**
     * Asks for at most one running task and returns its top activity's package; get(0) throws on
     * an empty list, which NLService's own catch absorbs.
     */
    protected   String getTopPackageName(){
        ActivityManager actManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName name = actManager.getRunningTasks(1).get(0).topActivity;
        return name.getPackageName();
    }
    /**
     * Skips this app, the launcher and keyguard, and any app whose entry throws while it is read;
     * the scan goes on with the next app.
     */
    public ArrayList<AppInfo> getInstalledApps() {
        ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();

        try {
            PackageManager manager = context.getPackageManager();
            // GET_META_DATA also loads each app's meta-data bundle; only the package name, label
            // and icon are read below.
            List<ApplicationInfo> applications = manager.getInstalledApplications(
                    PackageManager.GET_META_DATA);

            for (ApplicationInfo appInfo : applications) {
                try {
                    AppInfo info = new AppInfo();

                    if (appInfo.packageName.equalsIgnoreCase("com.pridalor.flashalertsultimate")) {
                        continue;
                    }
                   else if (appInfo.packageName.equalsIgnoreCase("com.android.launcher")) {
                        continue;
                    }
							else	if (appInfo.packageName.equalsIgnoreCase("com.android.keyguard")) {
                        continue;
                    }

                    info.setName(appInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString());
                    info.setPackageName(appInfo.packageName);
                    Drawable drawable = appInfo.loadIcon(context.getApplicationContext().getPackageManager());
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // Bitmap icons are scaled with filtering to a fixed 50 by 50 pixels
                        // whatever their shape, e.g. a 192x96 icon also becomes 50x50.
                        int targetSize = 50;
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                                bitmap, targetSize, targetSize, true);
                        drawable = new BitmapDrawable(context.getResources(), resizedBitmap);
                    } else {
                        // Drawables without an intrinsic size report -1 here; createBitmap then
                        // throws, and this app is skipped.
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        Bitmap mutableBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mutableBitmap);
                        // Bounds matching the canvas make the drawable fill the bitmap it is drawn
                        // into.
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    }
                    info.setIcon(drawable);

                    String desc;
                    // The test is a bare prefix with no trailing dot, so "com.androidfoo" also
                    // counts as system, while a preinstalled package under any other prefix is
                    // reported as third party.
                    if (appInfo.packageName.startsWith("com.android") || appInfo.packageName.startsWith("com.google")) {
                        desc = "System application";
                    } else {
                        desc = "Third party application";
                    }
                    info.setDescription(desc);
                    installedApps.add(info);
                } catch (Exception e) {
                    FirebaseCrash.log(e.toString());
                }
            }
        } catch (Exception e) {

            FirebaseCrash.log(e.toString());
        }
        return installedApps;
    }
}
