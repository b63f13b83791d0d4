/*
 * Turns notification-state accessibility events into blinks: the event's package is looked up in
 * AppFilterStore, and a listed package starts a NOTIFICATION task from TorchTaskFactory on a new
 * WorkerThread, passing the two unread switches from AppSettings. Events of other types or without
 * a package are ignored, and any exception is logged rather than thrown to the system.
 */
package com.pridalor.utilities;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.storage.AppFilterStore;
import com.pridalor.storage.AppSettings;

/**
 * The accessibility service the app uses for notifications before API 18: a notification from a
 * package stored in AppFilterStore starts a NOTIFICATION blink, as NLService does.
 */
public class NotificationMonitorService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The system connects the service only after the user enables it, so this records the grant.
        new AppSettings(getApplicationContext()).setAccessibility(true);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || event.getPackageName() == null) {
                return;
            }
            AppFilterStore appFilter = new AppFilterStore(this);
            // The store is opened for this one lookup and closed before any blink starts.
            appFilter.open();
            boolean listed = appFilter.containsPackage(event.getPackageName().toString());
            appFilter.close();
            if (listed) {
                AppSettings settings = new AppSettings(getApplicationContext());
                new WorkerThread(new TorchTaskFactory().create(getApplicationContext(), "NOTIFICATION", 0, 0, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null, false)).start();
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
    }

    @Override
    public void onInterrupt() {
    }
}
