/*
 * Tests the torch paths. The test card blinks for about four seconds while its text is red, and
 * the flashlight card toggles a steady torch together with the keep-screen-on flag. A task from
 * TorchTaskFactory run on a WorkerThread ends and unregisters its camera callbacks, and below API
 * 23 the factory gives nothing while a legacy task is flashing. RecordingCamera shadows the old
 * Camera class to log each flash mode that LegacyTorchTask sets.
 */
package com.pridalor.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridalor.Host;
import com.pridalor.activities.MainActivity;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    /** The old camera API, recording each flash mode the app sets. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static, so it outlives each test; the test that uses it clears it first.
         */
        static final List<String> flashModes = new ArrayList<>();

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            flashModes.add(parameters.getFlashMode());
            // Calls through so that the shadow still stores the parameters after they are logged.
            super.setParameters(parameters);
        }
    }

    private AppSettings settings;

    @Before
    public void setUp() {
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Keeps the first-launch notice from opening over MainActivity in the card tests.
        settings.setFirstLaunchSwitch(true);
        settings.setBetween(5);
    }

    @Test
    public void testCardBlinksTheTorchForAboutFourSecondsWhileItsTextIsRed() throws Exception {
        Host.Torch torch = Host.addCameraWithFlash();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView text = activity.findViewById(R.id.textText);

        long start = System.currentTimeMillis();
        activity.findViewById(R.id.testflash).performClick();
        // The text turns opaque red at once and back to opaque black when the blink is over; the
        // time in between bounds the blink at 4 to 7 seconds.
        assertEquals(0xffff0000, text.getCurrentTextColor());

        assertTrue(Host.waitFor(8000, () -> text.getCurrentTextColor() == 0xff000000));
        long took = System.currentTimeMillis() - start;
        assertTrue("took " + took + " ms", took >= 4000 && took < 7000);
        assertTrue(torch.onCount.get() > 1);
        assertFalse(torch.lit.get());
        assertFalse(TorchBlinker.getActive());
    }

    @Test
    public void flashlightCardLightsTheTorchAndKeepsTheScreenOnUntilTappedAgain() {
        Host.Torch torch = Host.addCameraWithFlash();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.flashLight).performClick();
        assertTrue(torch.lit.get());
        assertTrue(TorchController.isTorchActive());
        // The window must keep the screen on only while the torch is lit.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        activity.findViewById(R.id.flashLight).performClick();
        assertFalse(torch.lit.get());
        assertFalse(TorchController.isTorchActive());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void anSmsBlinkEndsItsThreadAndDropsItsCameraCallbacks() throws Exception {
        Host.addCameraWithFlash();
        settings.setRounds(1);

        // Runs one round of an SMS blink on its own thread; join returns after 5 s at most, and
        // the thread must have ended by then.
        Thread thread = new WorkerThread(new TorchTaskFactory().create(RuntimeEnvironment.getApplication(), "SMS", 0, 0, false, false, null, false));
        thread.start();
        thread.join(5000);

        assertFalse(thread.isAlive());
        // No camera availability callback may stay registered after the task ends.
        assertEquals(0, ((Set<?>) ReflectionHelpers.getStaticField(ShadowCameraManager.class, "registeredCallbacks")).size());
        // Only the test's own torch callback is left.
        assertEquals(1, ((Set<?>) ReflectionHelpers.getStaticField(ShadowCameraManager.class, "torchCallbacks")).size());
    }

    @Test
    public void belowApi23NoTaskIsMadeWhileALegacyTaskDrivesTheTorch() {
        int sdk = Build.VERSION.SDK_INT;
        // Fakes API 22 with a legacy task marked as flashing; both are JVM-wide statics, restored
        // in finally so that other tests see the real values.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        LegacyTorchTask.flashing = true;
        try {
            assertNull(new TorchTaskFactory().create(RuntimeEnvironment.getApplication(), "SMS", 0, 0, false, false, null, false));
        } finally {
            LegacyTorchTask.flashing = false;
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    @Config(shadows = RecordingCamera.class)
    public void legacyTaskBlinksAnSmsRoundsTimesThroughTheOldCameraApi() {
        RecordingCamera.flashModes.clear();
        settings.setRounds(2);

        // run is called on the test thread, so every flash mode has been logged by the time it
        // returns.
        new LegacyTorchTask(RuntimeEnvironment.getApplication(), "SMS", 0, 0, false, false, null).run();

        // Two rounds give exactly two torch-then-off pairs, in order.
        assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF), RecordingCamera.flashModes);
        // The flag that made the factory refuse tasks below API 23 is cleared when the run ends.
        assertFalse(LegacyTorchTask.flashing);
    }
}
