/*
 * Lets a test drive the main looper from its own thread: waitFor polls a condition and runs queued
 * main-thread work between checks, phoneState broadcasts a call state and runs the receivers at
 * once, and the Torch returned by addCameraWithFlash is updated by the camera's torch callback.
 */
package com.pridalor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: the main looper, bounded waits for the app's real threads, and a
 * device with a camera flash whose torch is watched.
 */
public final class Host {

    /** Times the torch was switched on, and whether it is on now. */
    public static final class Torch {
        public final AtomicInteger onCount = new AtomicInteger();
        public final AtomicBoolean lit = new AtomicBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false when it still fails after the time. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polling every 5 ms lets the app's worker threads progress while posted main-thread work
        // is run on each pass.
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        idle();
        return condition.getAsBoolean();
    }

    /** The phone's state broadcast, delivered to the app's receivers. */
    public static void phoneState(String state) {
        // The extra key "state" is the value of TelephonyManager.EXTRA_STATE.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
        idle();
    }

    public static Torch addCameraWithFlash() {
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        final Torch torch = new Torch();
        // Every report of the torch going on adds one to onCount, so a blink of two rounds leaves
        // it at 2; lit follows the latest report.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) {
                    torch.onCount.incrementAndGet();
                }
                torch.lit.set(enabled);
            }
        }, null);
        return torch;
    }
}
