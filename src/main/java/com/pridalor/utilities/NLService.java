/*
 * Notification listener that flashes the torch for notifications from apps listed in
 * AppFilterStore. onNotificationPosted takes a tag from the notification, counts it and sets the
 * active flag when the package is listed. Unless a set package is in front or a dispatch is
 * underway, it then starts a NOTIFICATION task and, if enabled, a repeating reminder on worker
 * threads. Last, it resets the static flags shared with TorchBlinker, TorchController and
 * IncomingCall. Lifecycle callbacks zero the count, and onCreate sets the accessibility flag in
 * AppSettings.
 */
package com.pridalor.utilities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.storage.AppFilterStore;
import com.pridalor.storage.AppSettings;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService {
    /**
     * Incremented for each accepted notification and zeroed by lifecycle callbacks, resetState and
     * onNotificationRemoved; never read in this class.
     */
    public static int notificationCount = 0;
    public static boolean active = false;
    private AppSettings settings;
    private boolean processing = false;
    private AppFilterStore appFilter;

    public static synchronized void setActive(boolean state) {
        active = state;
    }

    public static synchronized boolean getActive() {
        return active;
    }

    /**
     * Sets every shared torch and call flag to false at once; it runs after each dispatch and
     * after any failure, so the next notification starts with all of them false.
     */
    private void resetState(){
        try {
            TorchBlinker.setActive(false);
            TorchController.setTorchActive(false);
            IncomingCall.setInCall(false);
            setActive(false);
            notificationCount =0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            settings = new AppSettings(this.getApplicationContext());
            settings.setAccessibility(true);
        }
        catch (Exception e){
            FirebaseCrash.log(e.toString());
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processing = false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        processing = false;
        notificationCount = 0;
        return super.onUnbind(intent);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        notificationCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationCount = 0;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String tag = "";
            // The tag is the notification's own tag when present, otherwise the package name for
            // com.android.mms; anything else leaves it empty.
            if ((sbn != null && sbn.getTag() != null && sbn.getNotification() != null) || (sbn != null && sbn.getPackageName() != null && sbn.getPackageName().equalsIgnoreCase("com.android.mms"))) {
                if (sbn.getTag() != null) {
                    tag = sbn.getTag();
                } else if (sbn.getPackageName() != null && sbn.getPackageName().equalsIgnoreCase("com.android.mms")) {
                    tag = sbn.getPackageName();
                }
            }
            // Empty tags and the UploadNotificationManager tag are skipped, e.g. an untagged
            // notification from a package other than com.android.mms never reaches the filter.
            if (tag != null && !tag.equalsIgnoreCase("UploadNotificationManager") && !tag.isEmpty()) {
                notificationCount = notificationCount + 1;
                TorchTaskFactory taskFactory = new TorchTaskFactory();

                // The store is opened and closed for each notification, so list edits apply from
                // the next one.
                appFilter = new AppFilterStore(this);
                appFilter.open();
                String[] listedPackages = appFilter.getPackageNames();
                appFilter.close();

                // Case-insensitive match against each listed package; the first match sets the
                // shared active flag.
                for (int i = 0; i < listedPackages.length; i++) {

                    if (sbn != null && sbn.getPackageName() != null && sbn.getPackageName().equalsIgnoreCase(listedPackages[i])) {
                        setActive(true);
                        break;
                    }
                }
                if (NLService.getActive()) {

                    AppScanner scanner=  new  AppScanner(this.getApplicationContext());
String topPackagename =scanner.getTopPackageName();

                    // No alert while that package is in the foreground; the flag is cleared so
                    // a later notification from an unlisted app raises none either.
                    if(topPackagename.equalsIgnoreCase("com.google.android.gm")) {
                        setActive(false);
                        return;
                    }
                    // processing keeps a second dispatch from re-entering until 100 ms after this
                    // one is started.
                    if ( !taskFactory.isTorchActive() && !processing) {
                        processing = true;
                        new WorkerThread(taskFactory.create(getApplicationContext(), "NOTIFICATION", 0, 0, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null,false)).start();
                        setActive(false);
                        // isRepeat gates a reminder whose period is (getSpinner3() + 1) minutes,
                        // e.g. a setting of 4 gives 300000 ms.
                        if (settings.isRepeat() && !taskFactory.isTorchFlashing()) {
                            new WorkerThread(taskFactory.create(getApplicationContext(), "UnReadNOTIFICATION", 8000, (settings.getSpinner3() + 1) * 60 * 1000, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null, true)).start();
                        }
                        try {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // Posted to the main looper to run 100 ms later; if posting throws,
                            // processing is cleared at once instead.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    processing = false;
                                }
                            }, 100);
                        } catch (Exception e) {
                            FirebaseCrash.log(e.toString());
                            processing = false;
                        } finally {
                            // The shared flags are cleared as soon as the tasks start, without
                            // waiting for the 100 ms delay.
                            resetState();

                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
            processing = false;
            resetState();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Any removal zeroes the count and stops blinking, whichever app's notification was
        // removed.
        NLService.notificationCount = 0;
        TorchBlinker.setFlashing(false);
    }
}
