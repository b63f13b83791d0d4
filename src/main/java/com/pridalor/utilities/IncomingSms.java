/*
 * Broadcast receiver that, on SMS_RECEIVED, starts an SMS torch task when the SMS switch is on and
 * no torch is active, then starts an unread-SMS reminder when that switch is on and nothing is
 * flashing. Setup and each step sit in separate try blocks, so one failure is logged without
 * skipping the others.
 */
package com.pridalor.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.storage.AppSettings;

public class IncomingSms extends BroadcastReceiver {

    private AppSettings settings;
    private TorchTaskFactory alertFactory;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            alertFactory = new TorchTaskFactory();
            settings = new AppSettings(context);
        }
        catch (Exception e){
            FirebaseCrash.log(e.toString());
        }
        try {
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
                if (settings.isSmsSwitchOn() && alertFactory!=null &&  !alertFactory.isTorchActive()) {
                    new WorkerThread(alertFactory.create(context, "SMS", 0, 0, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null,false)).start();
                }
            }
        }
        catch (Exception e){
            FirebaseCrash.log(e.toString());
        }

        try {
            // start the reminder for unread SMS
            if (settings != null) {
                // Runs for any broadcast that reaches here, not only SMS_RECEIVED; the period is
                // (getSpinner() + 1) minutes, e.g. 0 gives 60000 ms.
                if (settings.isUnreadSmsSwitchOn() && alertFactory!=null && !alertFactory.isTorchFlashing()) {
                    new WorkerThread(alertFactory.create(context, "UnReadSms", 8000, (settings.getSpinner() + 1) * 60 * 1000, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null,true)).start();
                }
            }
        }
        catch (Exception e){
            FirebaseCrash.log(e.toString());
        }

    }
}
