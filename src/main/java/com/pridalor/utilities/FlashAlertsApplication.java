/*
 * Application subclass that, at process start, stores itself as a static singleton, loads
 * AppSettings, replaces the SERIF typeface with a bundled font, gets FirebaseAnalytics and applies
 * the saved language as the locale. getInstance and getAnalytics return null until onCreate sets
 * them. The two try blocks are separate so the locale step still runs after a setup failure,
 * though it then throws and is caught if settings was never created.
 */
package com.pridalor.utilities;

import android.app.Application;
import android.content.res.Configuration;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.storage.AppSettings;

import java.util.Locale;

public class FlashAlertsApplication extends Application {
    private static FlashAlertsApplication instance;
    AppSettings settings;
    private FirebaseAnalytics analytics;
    public FlashAlertsApplication() {

    }

    public static synchronized FlashAlertsApplication getInstance() {
        return instance;
    }

    public void setLocale(String localeName) {
        Locale myLocale = new Locale(localeName);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public synchronized FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;
            settings = new AppSettings(this.getApplicationContext());
            FontUtils.overrideFont(this, "SERIF", "fonts/Questrial-Regular.ttf");
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
        try {
            setLocale(settings.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
