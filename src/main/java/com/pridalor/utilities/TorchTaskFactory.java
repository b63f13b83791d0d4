/*
 * Hands out a flash task for an event, choosing the implementation by platform level and refusing
 * while a flash is already running; the status queries read the flag of the implementation used on
 * this device.
 */
package com.pridalor.utilities;

import android.content.Context;
import android.os.Build;

import com.pridalor.callbacks.BooleanCallback;

public class TorchTaskFactory {

    public TorchTaskFactory() {
    }

    private synchronized boolean isAvailable() {
        return !isTorchActive() && !TorchController.isTorchActive();
    }

    /**
     * Returns null when a task holds its active flag or TorchController reports the torch on, so
     * callers must check; on API 23 and later it builds a TorchBlinker, earlier a LegacyTorchTask,
     * which the caller still has to run.
     */
    public synchronized Runnable create(Context context, String eventType, int delay, int duration, boolean wakeScreen, boolean keepAlive, BooleanCallback callback, boolean force) {
        if (isAvailable()) {
            if (!(TorchController.isTorchActive() && (! force))) {


                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    return new TorchBlinker(context, eventType, delay, duration, wakeScreen, keepAlive, callback);
                } else {
                    return new LegacyTorchTask(context, eventType, delay, duration, wakeScreen, keepAlive, callback);
                }
            }
        }
        return null;
    }

    public synchronized boolean isTorchActive() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return TorchBlinker.getActive();
        else
            return LegacyTorchTask.flashing;
    }

    public synchronized boolean isTorchFlashing() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return TorchBlinker.getFlashing();
        else
            return LegacyTorchTask.sequenceActive;
    }
}
