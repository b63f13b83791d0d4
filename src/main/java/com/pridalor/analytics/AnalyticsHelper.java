/*
 * Lazily created singleton that logs item events to the application's shared FirebaseAnalytics,
 * using content as the event name and putting value under the ITEM_NAME parameter.
 */
package com.pridalor.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridalor.utilities.FlashAlertsApplication;

public class AnalyticsHelper {
    private static AnalyticsHelper instance;

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public void logItemEvent(String content, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, value);
        FlashAlertsApplication.getInstance().getAnalytics().logEvent(content, bundle);
    }
}
