/*
 * Broadcast receiver for phone-state changes that tracks a call in progress in a shared static
 * flag and starts torch tasks on worker threads. Each broadcast builds new AppSettings. With the
 * call switch on, it updates the in-call flag and ringing setting from the state extra and, while
 * ringing, starts a CALL task. Separately, an unanswered-call reminder starts when that switch is
 * on, nothing is ringing and no torch is flashing.
 */
package com.pridalor.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.storage.AppSettings;

public class IncomingCall extends BroadcastReceiver {
    /**
     * Shared with NLService, which clears it in its reset; the accessors below synchronize reads
     * and writes.
     */
    public static boolean inCall = false;

    public static synchronized void setInCall(boolean state){
        inCall = state;
    }

    public static synchronized boolean getInCall(){
        return  inCall;
    }
    private AppSettings settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TorchTaskFactory taskFactory = new TorchTaskFactory();
            settings = new AppSettings(context);
            if (settings.isCallSwitchOn()) {
                if (intent.getStringExtra("state").equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    setInCall(true);
                }
                if (intent.getStringExtra("state").equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    setInCall(false);
                }

                // Only RINGING while not already in a call sets ringing; any other state, or
                // RINGING during a call, clears it.
                if (intent.getStringExtra("state").equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) && getInCall()==false) {
                    setInCall(true);
                    settings.setRinging(true);
                }
                else {
                    settings.setRinging(false);
                }
                if (settings.isRinging() && settings.isCallSwitchOn()) {
                    new WorkerThread(taskFactory.create(context, "CALL", 0, 0, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null,false)).start();
                }
            }
            //check if there are any unread calls to blink
            if (settings.isUnansweredCallSwitchOn() && !settings.isRinging() && !taskFactory.isTorchFlashing()) {
                // The fourth argument is (getSpinner2() + 1) minutes in milliseconds, e.g. a
                // setting of 2 gives 180000.
                new WorkerThread(taskFactory.create(context, "UnReadCall", 8000, (settings.getSpinner2() + 1) * 60 * 1000, settings.isUnreadSmsSwitchOn(), settings.isUnansweredCallSwitchOn(), null,true)).start();
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
            setInCall(false);
        }
    }

}
