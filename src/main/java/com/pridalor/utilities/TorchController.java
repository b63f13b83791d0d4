/*
 * Start and stop both go through switchTorch, which acts on the first camera id only and records
 * the new state in the class-wide flag; the synchronized accessors let any thread read or reset
 * that flag.
 */
package com.pridalor.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * The flashlight: switches the first camera's torch on and off. The static flag is set while it is
 * lit, so blinkers leave the LED alone, and is reset by them after a failure.
 */
public class TorchController {
    private static boolean torchActive;
    private final CameraManager cameraManager;

    public TorchController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static synchronized void setTorchActive(boolean active) {
        torchActive = active;
    }

    public static synchronized boolean isTorchActive() {
        return torchActive;
    }

    public void startTorch() throws CameraAccessException {
        switchTorch(true);
    }

    public void stopTorch() throws CameraAccessException {
        switchTorch(false);
    }

    /**
     * setTorchMode exists only from API 23, so callers must keep this off older devices; if it
     * throws, the flag keeps its old value, and with no camera nothing changes.
     */
    @SuppressLint("NewApi")
    private void switchTorch(boolean on) throws CameraAccessException {
        String[] cameraIds = cameraManager.getCameraIdList();
        if (cameraIds.length > 0) {
            cameraManager.setTorchMode(cameraIds[0], on);
            setTorchActive(on);
        }
    }
}
