/*
 * Exercises the main settings screen: switches, seek bars and a spinner are changed through their
 * views, then read back from AppSettings and from a freshly started activity, which shows that
 * each change is stored at once and restored on the next launch. Further tests cover the
 * first-launch notice, the silent switch with and without notification policy access, and the
 * weekend window in AppUtils, whose clock is moved by swapping the JVM default time zone.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.pridalor.Host;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call makes a new instance over the same stored settings, so a second call stands for
     * reopening the app; Host.idle runs before the caller inspects any view.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    @Test
    public void settingsChangedByTheUserAreSavedAndShownAgain() {
        // Marks the first launch as done, so no notice dialog appears and the first-launch
        // defaults that turn sms and call on are not applied; the later check that call stays off
        // depends on this.
        new AppSettings(RuntimeEnvironment.getApplication()).setFirstLaunchSwitch(true);
        MainActivity first = start();
        ((CompoundButton) first.findViewById(R.id.unsms)).performClick();
        ((CompoundButton) first.findViewById(R.id.sms)).performClick();
        ((SeekBar) first.findViewById(R.id.myseekBarCall)).setProgress(17);
        SeekBar between = first.findViewById(R.id.seekBarBetween);
        // Moving to 10 first makes the later move to 0 a real change, so the listener fires and
        // the stored value for 0 can be checked.
        between.setProgress(10);
        between.setProgress(0);
        Spinner spinner2 = first.findViewById(R.id.spinner2);
        spinner2.setSelection(5);
        // Spinner selection is reported through the main looper rather than at once, so the queue
        // is drained before the stored settings are read.
        Host.idle();

        AppSettings settings = new AppSettings(first);
        assertTrue(settings.isUnreadSmsSwitchOn());
        assertTrue(settings.isSmsSwitchOn());
        assertEquals(17, settings.getCallProgress());
        assertEquals("a seek bar at 0 is saved as 1", 1, settings.getBetween());
        assertEquals(5, settings.getSpinner2());

        // A second activity over the same storage must show every saved value, and position 5 of
        // spinner2 must display the item "6 minutes".
        MainActivity second = start();
        assertTrue(((CompoundButton) second.findViewById(R.id.unsms)).isChecked());
        assertTrue(((CompoundButton) second.findViewById(R.id.sms)).isChecked());
        assertFalse(((CompoundButton) second.findViewById(R.id.call)).isChecked());
        assertEquals(17, ((SeekBar) second.findViewById(R.id.myseekBarCall)).getProgress());
        assertEquals(5, ((Spinner) second.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertEquals("6 minutes", ((Spinner) second.findViewById(R.id.spinner2)).getSelectedItem());
    }

    @Test
    public void firstLaunchShowsTheNoticeOnceAndTurnsSmsAndCallOn() {
        MainActivity first = start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("Important info", shadowOf(notice).getTitle());
        assertTrue(((CompoundButton) first.findViewById(R.id.sms)).isChecked());
        assertTrue(((CompoundButton) first.findViewById(R.id.call)).isChecked());
        notice.dismiss();

        // Clears the recorded dialog so that the null check below sees only dialogs from the
        // second start, not the notice dismissed above.
        ShadowAlertDialog.reset();
        MainActivity second = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(new AppSettings(second).isCallSwitchOn());
    }

    @Test
    public void silentSwitchWithDoNotDisturbAccessSilencesTheRinger() {
        shadowOf(notificationManager()).setNotificationPolicyAccessGranted(true);
        MainActivity activity = start();
        ((CompoundButton) activity.findViewById(R.id.silent)).performClick();

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertTrue(new AppSettings(activity).isSilentSwitchOn());
    }

    @Test
    public void silentSwitchWithoutAccessOpensTheAccessSettingsAndAsksAgainOnReturn() {
        new AppSettings(RuntimeEnvironment.getApplication()).setFirstLaunchSwitch(true);
        MainActivity activity = start();
        ((CompoundButton) activity.findViewById(R.id.silent)).performClick();

        // Without access, the click starts the policy access settings for a result, and the ringer
        // stays at normal.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, opened.intent.getAction());
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());

        // Returns from settings with access still missing; the dialog fragment is shown through a
        // transaction that completes only once the queue is drained, and its positive button
        // offers the settings again.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleMessageDialog");
        assertEquals("ACCESS_SETTINGS", ((Button) dialog.getView().findViewById(R.id.btn_simpleMessageDialog_positive)).getText().toString());
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void weekendWindowRunsFromFriday14UntilSaturdayEnds() {
        // Each probe replaces the JVM-wide default time zone, so the original is restored in
        // finally for later tests.
        TimeZone original = TimeZone.getDefault();
        try {
            // Probes both edges at half past the hour: Friday 13:30 is outside and 14:30 inside,
            // Saturday stays inside through 23:30, and Sunday 00:30 and Thursday 23:30 are
            // outside.
            assertFalse(isWeekendWindowAt(Calendar.THURSDAY, 23));
            assertFalse(isWeekendWindowAt(Calendar.FRIDAY, 13));
            assertTrue(isWeekendWindowAt(Calendar.FRIDAY, 14));
            assertTrue(isWeekendWindowAt(Calendar.SATURDAY, 0));
            assertTrue(isWeekendWindowAt(Calendar.SATURDAY, 21));
            assertTrue(isWeekendWindowAt(Calendar.SATURDAY, 23));
            assertFalse(isWeekendWindowAt(Calendar.SUNDAY, 0));
        } finally {
            TimeZone.setDefault(original);
        }
    }

    /** Moves the local clock, through the default time zone, to half past the hour on that day. */
    private static boolean isWeekendWindowAt(int day, int hour) {
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, 30);
        // Steps forward day by day to the next date with the wanted weekday, staying on today if
        // it already matches even when that hour has passed; the loop runs at most six times.
        while (target.get(Calendar.DAY_OF_WEEK) != day) {
            target.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The offset between target and now makes the local wall time equal to target's UTC
        // fields. For example, now on Wednesday at 10:00 UTC and a target of Friday 14:30 give 2
        // days plus 4.5 hours, or 189000000 ms. This fits an int because the gap is always less
        // than a week.
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "shifted"));
        return AppUtils.isWeekendWindow();
    }
}
