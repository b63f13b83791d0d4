/*
 * Drives the camera flash for one event on its own thread. The constructor samples the battery
 * level; run checks it against the battery setting and, if allowed, dispatch waits the start
 * delay, registers camera callbacks and picks a pattern by event type: blink flashes a fixed
 * number of rounds, strobe flashes while a mode's condition holds, and pulse repeats rounds of
 * flashes with long pauses while unread items remain. Static active and flashing flags, guarded by
 * the class lock, keep a second event from driving the LED at the same time and let other classes
 * see what is running; stopTorch clears those and related flags after errors.
 */
package com.pridalor.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.analytics.AnalyticsHelper;
import com.pridalor.callbacks.BooleanCallback;
import com.pridalor.storage.AppSettings;

public class TorchBlinker implements Runnable {
    private Context context;
    private String eventType;
    private AppSettings settings;
    /**
     * Milliseconds dispatch sleeps before it starts flashing.
     */
    private int delay;
    /**
     * Passed to pulse, where flashWhile uses it as the wait in milliseconds before each round.
     */
    private int duration;
    private boolean wakeScreen;
    private boolean keepAlive;
    private BooleanCallback callback;

    private Handler handler;
    private int smsOnDuration;
    private int onDuration;
    private int offDuration;
    /**
     * Held while blink or strobe owns the LED; dispatch does nothing and pulse skips its flashes
     * while it is set.
     */
    public static boolean active;
    CameraManager cameraManager;
    /**
     * Defaults to 100 and is reset to 100 on any exception, so a missing battery service or
     * intent, or a failed read, does not suppress flashing under the battery setting.
     */
    private int batteryLevel = 100;
    public String tag = "";
    /**
     * Kept current by availabilityCallback; stopTorch switches the torch off only while this is
     * true.
     */
    private boolean cameraAvailable = true;

    /**
     * True while flashWhile runs; read through getFlashing by TorchTaskFactory.isTorchFlashing.
     */
    public static boolean flashing;

    /**
     * Reads the battery level once at construction: on Lollipop and later from BatteryManager's
     * capacity property, earlier from the sticky battery-changed broadcast, which registerReceiver
     * with a null receiver returns without registering anything.
     */
    protected TorchBlinker(Context context, String eventType, int delay, int duration, boolean wakeScreen, boolean keepAlive, BooleanCallback callback) {
        try {
            this.context = context;
            this.eventType = eventType;
            this.delay = delay;
            this.duration = duration;
            this.wakeScreen = wakeScreen;
            this.keepAlive = keepAlive;
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                    if (bm != null){
                        batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    }
                } else {
                    Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (batteryIntent != null){
                        batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    }
                }
            }catch (Exception ex) {
                batteryLevel = 100;
                FirebaseCrash.log(ex.toString());
                AppUtils.logSettingsError(FirebaseAnalytics.getInstance(context), "ACTION_BATTERY_CHANGED_TFM_1");
                AnalyticsHelper.getInstance().logItemEvent("ERROR_1", "");
            }
            this.callback = callback;
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_2", "");
            batteryLevel = 100;
            FirebaseCrash.log(ex.toString());
            AppUtils.logSettingsError(FirebaseAnalytics.getInstance(this.context), "ACTION_BATTERY_CHANGED_TFM_2");
        }
    }


    /**
     * Claims the active flag first, so it does nothing while another blink or strobe runs;
     * flashRepeat releases the flag when done. Durations under 180 ms get 80 ms added, so 100
     * becomes 180 and 179 becomes 259, while 180 stays 180.
     */
    private void blink(int onDuration, int offDuration, int count) {
        if (claimActive()) {
            try {
                int onDurationClamped = onDuration < 180 ? onDuration + 80 : onDuration;
                int offDurationClamped = offDuration < 180 ? offDuration + 80 : offDuration;
                flashRepeat(onDurationClamped, offDurationClamped, count);
            } catch (Exception ex) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_8", "");
                stopTorch();
            }
        }
    }

    /**
     * Does not claim the active flag; flashWhile instead skips each flash while the flag is held.
     * Durations under 180 ms get 180 ms added, so 100 becomes 280. Before Honeycomb the requested
     * mode is replaced by MODE_TORCH_SCHEDULED, so the loop follows TorchConfig.enabled.
     */
    private void pulse(int onDuration, int offDuration, int mode, int duration) {
        int onDurationClamped = onDuration < 180 ? onDuration + 180 : onDuration;
        int offDurationClamped = offDuration < 180 ? offDuration + 180 : offDuration;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                flashWhile(onDurationClamped, offDurationClamped, mode, duration);
            } else {
                flashWhile(onDurationClamped, offDurationClamped, TorchBlinker.MODE_TORCH_SCHEDULED, duration);
            }
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_9", "");
            stopTorch();
        }
    }

    /**
     * Flashes the first camera's torch on and off until shouldContinue turns false for the mode,
     * then clears the active flag in finally. The condition is checked once per on-off cycle, so
     * the last cycle finishes even if the condition ends partway; in reminder mode flashing stops
     * at the first check at least 4000 ms after conditionTime.
     */
    @SuppressLint("NewApi")
    private void strobe(int onDuration, int offDuration, int mode, long conditionTime) {
        try {
            String cameraId = null;
            try {

                cameraId = getCameraId();
            } catch (Exception ex) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_13", "");
                ex.printStackTrace();
                cameraId = "ERROR";
                stopTorch();
            }
            if (cameraId != null && !cameraId.equalsIgnoreCase("ERROR")) {
                setActive(true);

                while (shouldContinue(mode, conditionTime)) {
                    try {
                        cameraManager.setTorchMode(cameraId, true);
                    } catch (Exception ex) {
                        AnalyticsHelper.getInstance().logItemEvent("ERROR_14", "");
                        FirebaseCrash.log(ex.toString());
                        stopTorch();
                    }
                    Thread.sleep(onDuration);

                    cameraManager.setTorchMode(cameraId, false);
                    Thread.sleep(offDuration);
                }
            }
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_15", "");
            FirebaseCrash.log(ex.toString());
            setActive(false);
            stopTorch();
        } finally {
            setActive(false);

        }
    }

    /**
     * Runs strobe only when claimActive wins, then notifies the instance's callback with true in
     * finally whether strobe ended normally or not; a lost claim skips both.
     */
    private void strobeWithCallback(final int onDuration, final int offDuration, final int mode, final long conditionTime, final BooleanCallback doneCallback) {
        if (claimActive()) {
            try {
                strobe(onDuration, offDuration, mode, conditionTime);
            } catch (Exception ex) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_7", "");
                FirebaseCrash.log(ex.toString());
                stopTorch();
            } finally {
                if (callback != null) {
                    callback.onChanged(true);
                }
            }
        }
    }

    /**
     * Shares the class lock with claimActive and getActive, so a plain set never interleaves with
     * a check-and-set.
     */
    public static synchronized void setActive(boolean active) {
        TorchBlinker.active = active;
    }

    public static synchronized boolean getActive() {
        return active;
    }

    /**
     * Checks and sets the flag in one step, so of two events arriving together only one drives
     * the LED.
     */
    private static synchronized boolean claimActive() {
        if (active) {
            return false;
        }
        active = true;
        return true;
    }

    //When to continue
    private boolean shouldContinue(int mode, long conditionTime) {
        // Re-evaluated before each cycle, so the unread modes query their counters every time; an
        // unknown mode returns false and stops at once.
        switch (mode) {
            case MODE_CALL:
                return settings.isRinging();
            case MODE_NOTIFICATION:
                return NLService.notificationCount != 0;
            case MODE_REMINDER:
                // Reminder flashing lasts until 4000 ms after conditionTime, which dispatch sets
                // to the start time.
                return System.currentTimeMillis() < conditionTime + 4000L;
            case MODE_DEFAULT:
                return true;
            case MODE_UNREAD_MESSAGES:
                return UnreadCounter.countUnreadSms(context) != 0;
            case MODE_UNREAD_CALLS:
                return UnreadCounter.countUnreadCalls(context) != 0;
            case MODE_TORCH_SCHEDULED:
                return TorchConfig.enabled;
            default:
                return false;
        }
    }

    //Mode
    public static final int MODE_CALL = 1;
    public static final int MODE_NOTIFICATION = 2;
    public static final int MODE_REMINDER = 3;
    private static final int MODE_DEFAULT = 4;
    public static final int MODE_UNREAD_MESSAGES = 5;
    public static final int MODE_UNREAD_CALLS = 6;
    public static final int MODE_TORCH_SCHEDULED = 7;

    /**
     * Flashes the given number of on-off cycles on the first camera. A failed switch-on tries to
     * switch off and ends the loop. The active flag is cleared in finally, which ends the claim
     * taken by blink.
     */
    @SuppressLint("NewApi")
    private void flashRepeat(int onDuration, int offDuration, int times) {
        try {
            String cameraId = null;
            try {

                cameraId = getCameraId();
            } catch (Exception ex) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_10", "");
                ex.printStackTrace();
                cameraId = "ERROR";
                stopTorch();
            }

            if (cameraId != null && !cameraId.equalsIgnoreCase("ERROR")) {

                setActive(true);
                for (int i = 0; i < times; i++) {
                    try {
                        cameraManager.setTorchMode(cameraId, true);
                    } catch (Exception ex) {
                        AnalyticsHelper.getInstance().logItemEvent("ERROR_11", "");
                        try {
                            cameraManager.setTorchMode(cameraId, false);
                            break;
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                            AnalyticsHelper.getInstance().logItemEvent("ERROR_111", "");
                            break;
                        }
                    }

                    Thread.sleep(onDuration);

                    cameraManager.setTorchMode(cameraId, false);
                    Thread.sleep(offDuration);
                }
            }
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_12", "");
            setActive(false);
        } finally {
            setActive(false);
        }

    }

    /**
     * Repeats rounds while the mode's condition holds: wait conditionTime ms and then 5000 ms,
     * recheck the condition, and flash settings.getRounds() times. With 10000 and 3 rounds of
     * 280/280 ms, a round takes 15 s of waiting plus 1.68 s of flashing. A flash is skipped
     * without sleeping while the active flag is held, and switching is skipped while
     * TorchController reports the torch on, so manual torch use and blink or strobe take
     * precedence.
     */
    @SuppressLint("NewApi")
    private void flashWhile(int onDuration, int offDuration, int mode, long conditionTime) {
        try {
            String cameraId = null;
            try {

                cameraId = getCameraId();
            } catch (Exception ex) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_16", "");
                ex.printStackTrace();
                cameraId = "ERROR";
                stopTorch();
            }
            if (cameraId != null && !cameraId.equalsIgnoreCase("ERROR")) {
                while (shouldContinue(mode, conditionTime)) {
                    setFlashing(true);
                    Thread.sleep(conditionTime);
                    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

                    Thread.sleep(5000); // five-second pause between rounds
                    setFlashing(true);
                    if (shouldContinue(mode, conditionTime)) {
                        int repeats = settings.getRounds();

                        for (int i = 0; i < repeats; i++) {
                            if (!getActive()) {
                                try {

                                    if (!TorchController.isTorchActive() && !getActive()) {

                                        cameraManager.setTorchMode(cameraId, true);
                                    }
                                } catch (Exception ex) {
                                    AnalyticsHelper.getInstance().logItemEvent("ERROR_17", "");
                                    FirebaseCrash.log(ex.toString());
                                    stopTorch();
                                }

                                Thread.sleep(onDuration);
                                if (!TorchController.isTorchActive() && !getActive()) {

                                    cameraManager.setTorchMode(cameraId, false);
                                }
                                Thread.sleep(offDuration);
                            }
                        }
                    } else {
                        // The condition ended during the wait, so the flag is cleared and the
                        // outer loop left without flashing.
                        setFlashing(false);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_18", "");
            FirebaseCrash.log(ex.toString());
            setFlashing(false);
            stopTorch();
        } finally {

            setFlashing(false);
        }
    }

    public static synchronized void setFlashing(boolean flashingInput) {
        flashing = flashingInput;
    }

    public static synchronized boolean getFlashing() {
        return flashing;
    }

    /**
     * Reads the call and gap durations, sleeps the start delay, and proceeds only if no task holds
     * the active flag. Camera callbacks are posted to the handler built in run. Event types are
     * compared ignoring case; any type not matched, TEST included, runs a reminder strobe of about
     * four seconds.
     */
    @SuppressLint("NewApi")
    private void dispatch() {
        try {
            onDuration = settings.getCallProgressScaled();
            offDuration = settings.getBetweenScaled();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_4", "");
                FirebaseCrash.log(e.toString());
                stopTorch();
            }
            if (!getActive()) {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
                    cameraManager.registerTorchCallback(torchCallback, handler);
                }

                // Call alerts strobe while settings reports ringing, with the call progress as
                // on-time.
                if (eventType.equalsIgnoreCase("CALL")) {
                    strobeWithCallback(onDuration, offDuration, MODE_CALL, 0, null);
                } else if (eventType.equalsIgnoreCase("SMS")) {
                    // SMS alerts, and notification alerts below in the same way, flash a fixed
                    // number of rounds with the SMS on-time.
                    int repeats = settings.getRounds();
                    smsOnDuration = settings.getSmsProgressScaled();
                    blink(smsOnDuration, offDuration, repeats);

                } else if (eventType.equalsIgnoreCase("NOTIFICATION")) {
                    int repeats = settings.getRounds();
                    smsOnDuration = settings.getSmsProgressScaled();
                    blink(smsOnDuration, offDuration, repeats);

                } else if (eventType.equalsIgnoreCase("UnReadNOTIFICATION")) {
                    // This and the two unread branches below pulse until the matching count
                    // reaches zero, with duration spacing the rounds.
                    smsOnDuration = settings.getSmsProgressScaled();
                    pulse(smsOnDuration, offDuration, MODE_NOTIFICATION, duration);
                } else if (eventType.equalsIgnoreCase("UnReadCall")) {
                    smsOnDuration = settings.getSmsProgressScaled();
                    pulse(smsOnDuration, offDuration, MODE_UNREAD_CALLS, duration);
                } else if (eventType.equalsIgnoreCase("UnReadSms")) {
                    smsOnDuration = settings.getSmsProgressScaled();
                    pulse(smsOnDuration, offDuration, MODE_UNREAD_MESSAGES, duration);

                } else {
                    try {
                        // The reminder's four-second window is measured from this moment.
                        long conditionTime = System.currentTimeMillis();
                        strobeWithCallback(smsOnDuration, offDuration, MODE_REMINDER, conditionTime, callback);
                    } catch (Exception ex) {
                        AnalyticsHelper.getInstance().logItemEvent("ERROR_5", "");
                        FirebaseCrash.log(ex.toString());
                        stopTorch();
                    }
                }
                // The callbacks serve this event only, so they are dropped once it is over.
                if (cameraManager != null) {
                    cameraManager.unregisterAvailabilityCallback(availabilityCallback);
                    cameraManager.unregisterTorchCallback(torchCallback);
                }
            }
        } catch (Exception ex) {

            AnalyticsHelper.getInstance().logItemEvent("ERROR_6", "");
            FirebaseCrash.log(ex.toString());
            stopTorch();
        }
    }

    /**
     * Clears the active flags of this class, TorchController, IncomingCall and NLService, switches
     * off the first camera's torch if that camera is reported available, and unregisters both
     * callbacks. Does nothing below Marshmallow, where setTorchMode does not exist; exceptions are
     * only logged.
     */
    private void stopTorch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                resetAll();
                if (cameraManager != null && cameraManager.getCameraIdList() != null && cameraManager.getCameraIdList().length > 0 && cameraManager.getCameraIdList()[0] != null && cameraAvailable) {
                    cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                }

                if (cameraManager != null) {
                    if (availabilityCallback != null) {
                        cameraManager.unregisterAvailabilityCallback(availabilityCallback);
                    }
                    if (torchCallback != null) {
                        cameraManager.unregisterTorchCallback(torchCallback);
                    }
                }
            } catch (Exception ex) {
                AnalyticsHelper.getInstance().logItemEvent("ERROR_19", "");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the first camera id, or "0" when the manager is null, the list is empty, the lookup
     * throws or the device is below Lollipop, so callers always get a non-null id.
     */
    private String getCameraId() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (cameraManager != null && cameraManager.getCameraIdList() != null && cameraManager.getCameraIdList().length > 0 && cameraManager.getCameraIdList()[0] != null) {
                    return cameraManager.getCameraIdList()[0];
                }
            }
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_20", "");
            ex.printStackTrace();
        }
        return "0";
    }

    private void resetAll() {
        try {
            setActive(false);
            TorchController.setTorchActive(false);
            IncomingCall.setInCall(false);
            NLService.setActive(false);
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_21", "");
            ex.printStackTrace();
        }
    }

    /**
     * Keeps cameraAvailable current so stopTorch does not try to switch the torch while another
     * client has the camera open.
     */
    private CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            cameraAvailable = true;
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            cameraAvailable = false;
        }
    };

    /**
     * Registered and unregistered together with the availability callback; both overrides only
     * call the base methods.
     */
    private CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            super.onTorchModeChanged(cameraId, enabled);

        }

        @Override
        public void onTorchModeUnavailable(String cameraId) {
            super.onTorchModeUnavailable(cameraId);

        }
    };

    /**
     * Must run on a thread without a Looper, since Looper.prepare throws otherwise. The handler is
     * bound to the main looper, so camera callbacks arrive on the main thread. Flashing proceeds
     * only if the battery setting is off, the level is above the configured percent, or the event
     * is TEST; with level 15 and a 20 percent limit, every event except TEST is skipped.
     */
    @SuppressLint("NewApi")
    @Override
    public void run() {
        Looper.prepare();

        try {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                }
            };
            settings = new AppSettings(context);
            if (!settings.isUseBattery() || batteryLevel > settings.getBatteryPercent() || eventType.equalsIgnoreCase("TEST")) {
                dispatch();
            }

        } catch (Exception ex) {
            AnalyticsHelper.getInstance().logItemEvent("ERROR_3", "");
            stopTorch();
            FirebaseCrash.log(ex.toString());

        }


        // After dispatch returns, the message loop handles what is left and ends with the thread.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
