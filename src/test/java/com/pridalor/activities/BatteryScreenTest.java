/*
 * Checks the battery screen's controls against what AppSettings stores. It also checks that a
 * ringing call blinks the torch only while the battery capacity is above the saved limit, using
 * phone-state broadcasts and a shadowed BatteryManager.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridalor.Host;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.TorchBlinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {

    private BatterySaveActivity start() {
        return Robolectric.buildActivity(BatterySaveActivity.class).setup().get();
    }

    /**
     * Types the text into the rounds field, then presses save, the step that validates and stores
     * it.
     */
    private static void saveRounds(BatterySaveActivity activity, String rounds) {
        ((EditText) activity.findViewById(R.id.editTextRounds)).setText(rounds);
        activity.findViewById(R.id.buttonSave).performClick();
    }

    @Test
    public void roundsFrom1To45AreSavedAndOthersRefused() {
        BatterySaveActivity activity = start();
        AppSettings settings = new AppSettings(activity);

        saveRounds(activity, "12");
        assertEquals(12, settings.getRounds());
        // The value is stored at once but the confirmation toast appears only after a delay, here
        // passed by advancing the main looper 700 ms.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("Rounds saved", ShadowToast.getTextOfLatestToast());

        saveRounds(activity, "");
        assertEquals("Enter a number of rounds from 1 to 45", ShadowToast.getTextOfLatestToast());
        // Reset so the second refusal is seen as a new toast and not the one left from the empty
        // input.
        ShadowToast.reset();
        saveRounds(activity, "46");
        assertEquals("Enter a number of rounds from 1 to 45", ShadowToast.getTextOfLatestToast());
        // Both refusals left the earlier 12 in place.
        assertEquals(12, settings.getRounds());
    }

    @Test
    public void theSwitchAndTheEndOfASeekBarDragAreSaved() {
        BatterySaveActivity activity = start();
        AppSettings settings = new AppSettings(activity);
        SwitchCompat limit = activity.findViewById(R.id.myswitch_battery);

        // Each click toggles the switch and writes the new state.
        limit.performClick();
        assertTrue(settings.isUseBattery());
        assertTrue(limit.isChecked());
        limit.performClick();
        assertFalse(settings.isUseBattery());

        SeekBar percent = activity.findViewById(R.id.butterylevelseekBar);
        percent.setProgress(35);
        assertEquals("Stop flashing when the battery reaches 35%", ((TextView) activity.findViewById(R.id.butterylevelTextView)).getText().toString());
        assertEquals(0, settings.getBatteryPercent());
        // setProgress updates the label at once but stores nothing; the value is saved only when a
        // drag ends, and code never ends a drag, so the listener is called directly.
        shadowOf(percent).getOnSeekBarChangeListener().onStopTrackingTouch(percent);
        assertEquals(35, settings.getBatteryPercent());
    }

    @Test
    public void callsDoNotFlashAtOrBelowTheBatteryLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(app);
        settings.setCallSwitchState(true);
        settings.setUseBattery(true);
        // A 20% limit: the first call rings at 15%, at or below it, the second at 50%.
        settings.setBatteryPercent(20);
        settings.setCallProgress(5);
        settings.setBetween(5);
        final Host.Torch torch = Host.addCameraWithFlash();
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);

        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 15);
        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Thread.sleep(500);
        assertEquals(0, torch.onCount.get());
        // Idle ends the first ringing before the capacity changes, so the second call starts
        // fresh.
        Host.phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(Host.waitFor(3000, () -> torch.onCount.get() > 0));
        Host.phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // After the call goes idle the blinker must report itself inactive within 3 s.
        assertTrue(Host.waitFor(3000, () -> !TorchBlinker.getActive()));
    }
}
