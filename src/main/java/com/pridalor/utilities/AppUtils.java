/*
 * Static helpers: one logs a fixed activity-not-found error event to Firebase Analytics under a
 * caller-given event name and sends any failure to the crash log; the other checks the local clock
 * against a day-and-hour window.
 */
package com.pridalor.utilities;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Calendar;

public class AppUtils {

    public static void logSettingsError(FirebaseAnalytics analytics, String settingsName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ACTION_NOTIFICATION_LISTENER_SETTINGS");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "error");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity not found");
            analytics.logEvent(settingsName, bundle);
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
    }
	
	/**
	 * Every Saturday hour returns true: hours before 22 pass the first test, and 22 or 23 fall
	 * through and pass hour > 13. Friday returns true from 14:00 on, and every other day returns
	 * false.
	 */
	public static   boolean isWeekendWindow(){
		Calendar calendar = Calendar.getInstance();
        int day= calendar.get(Calendar.DAY_OF_WEEK);
        int hour=calendar.get(Calendar.HOUR_OF_DAY );
		
		  switch (day){
            case  Calendar.SATURDAY  : 
			if (hour < 22){
			return true;
			}
            // Saturday falls through to the Friday check
            case   Calendar.FRIDAY  :
			if (hour > 13){
			return true;
			}
			break;
            default:
			break;
          }		
		return false;
		}
}
