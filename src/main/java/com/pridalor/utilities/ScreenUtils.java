/*
 * One stateless measurement taken from DisplayMetrics.
 */
package com.pridalor.utilities;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The screen's width in inches, from the activity's display metrics, or from the system's when
     * there is no activity.
     */
    public static double getTextScale(Activity activity) {
        DisplayMetrics metrics = activity != null ? activity.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // Width in pixels over horizontal dots per inch: 1080 px at an xdpi of 400 gives 2.7.
        return metrics.widthPixels / metrics.xdpi;
    }
}
