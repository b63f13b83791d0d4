/*
 * Blinks the flash on a worker thread: run waits the start delay, opens the camera and starts its
 * preview, and picks a pattern from the event type. It then releases the camera, clears both
 * static flags and calls the callback. Each pattern repeats flash, which switches the torch
 * through a Camera.Parameters round trip, with on and off times from the scaled values in
 * AppSettings.
 */
package com.pridalor.utilities;

import android.content.Context;
import android.hardware.Camera;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.callbacks.BooleanCallback;
import com.pridalor.storage.AppSettings;

/**
 * TorchBlinker for API 14 to 22, where CameraManager.setTorchMode does not exist: it drives the
 * torch through android.hardware.Camera in the pattern TorchBlinker.dispatch gives each event.
 */
@SuppressWarnings("deprecation")
public class LegacyTorchTask implements Runnable {
    /**
     * True while this task drives the LED.
     */
    public static boolean flashing;
    /**
     * True while an unread reminder runs.
     */
    public static boolean sequenceActive;

    private Context context;
    private String eventType;
    private int delay;
    private int duration;
    private BooleanCallback callback;
    private AppSettings settings;

    protected LegacyTorchTask(Context context, String eventType, int delay, int duration, boolean wakeScreen, boolean keepAlive, BooleanCallback callback) {
        this.context = context;
        this.eventType = eventType;
        this.delay = delay;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public void run() {
        Camera camera = null;
        try {
            // Built inside the try, so a failure reading settings still reaches the finally block.
            settings = new AppSettings(context);
            Thread.sleep(delay);
            flashing = true;
            camera = Camera.open();
            camera.startPreview();
            int onDuration = settings.getCallProgressScaled();
            int offDuration = settings.getBetweenScaled();
            int smsOnDuration = settings.getSmsProgressScaled();
            // Ringing is checked only between cycles, so the strobe stops at most one on-off cycle
            // after the call ends.
            if (eventType.equalsIgnoreCase("CALL")) {
                while (settings.isRinging()) {
                    flash(camera, onDuration, offDuration);
                }
            } else if (eventType.equalsIgnoreCase("SMS") || eventType.equalsIgnoreCase("NOTIFICATION")) {
                for (int i = 0; i < settings.getRounds(); i++) {
                    // Times under 180 ms are lengthened by 80 ms: an on time of 100 becomes 180,
                    // while 200 stays 200.
                    flash(camera, smsOnDuration < 180 ? smsOnDuration + 80 : smsOnDuration, offDuration < 180 ? offDuration + 80 : offDuration);
                }
            } else if (eventType.toLowerCase().startsWith("unread")) {
                sequenceActive = true;
                while (unreadRemains()) {
                    // The wait comes before each batch of rounds, so the first blink is at least 5
                    // s after the task starts; the camera stays open through the waits.
                    Thread.sleep(duration + 5000L);
                    for (int i = 0; i < settings.getRounds() && unreadRemains(); i++) {
                        // A batch ends early once nothing is unread; times under 180 ms gain 180
                        // ms, so 150 becomes 330.
                        flash(camera, smsOnDuration < 180 ? smsOnDuration + 180 : smsOnDuration, offDuration < 180 ? offDuration + 180 : offDuration);
                    }
                }
            } else {
                // Any other event type, "TEST" included, strobes for about 4 s.
                long end = System.currentTimeMillis() + 4000L;
                while (System.currentTimeMillis() < end) {
                    flash(camera, onDuration, offDuration);
                }
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        } finally {
            if (camera != null) {
                camera.release();
            }
            // Both flags are reset and the callback is called on every exit, failures included,
            // and the callback always receives true.
            flashing = false;
            sequenceActive = false;
            if (callback != null) {
                callback.onChanged(true);
            }
        }
    }

    /**
     * Event types are matched without regard to case; any unread type other than the two named
     * ones counts unread SMS.
     */
    private boolean unreadRemains() {
        if (eventType.equalsIgnoreCase("UnReadNOTIFICATION")) {
            return NLService.notificationCount != 0;
        } else if (eventType.equalsIgnoreCase("UnReadCall")) {
            return UnreadCounter.countUnreadCalls(context) != 0;
        }
        return UnreadCounter.countUnreadSms(context) != 0;
    }

    private void flash(Camera camera, int onDuration, int offDuration) throws InterruptedException {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
        Thread.sleep(onDuration);
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
        Thread.sleep(offDuration);
    }

    private void setFlashMode(Camera camera, String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
