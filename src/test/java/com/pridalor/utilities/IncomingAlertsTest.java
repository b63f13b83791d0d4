/*
 * Drives the incoming call and SMS alerts against a fake flash camera from Host, whose Torch
 * counts switch-ons and records whether it is lit. The tests also watch TorchBlinker's static
 * active and flashing flags. Call alerts react to phone state changes and SMS alerts to the
 * SMS_RECEIVED broadcast, each only when its switch is on in AppSettings. TableProvider,
 * registered under the sms and call_log authorities, supplies the rows that UnreadCounter and the
 * unread reminder query.
 */
package com.pridalor.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.pridalor.Host;
import com.pridalor.storage.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomingAlertsTest {

    /** A provider over one in-memory table, standing in for the SMS inbox or the call log. */
    public static class TableProvider extends ContentProvider {
        /**
         * Created in onCreate and held per provider instance, so each registration starts with an
         * empty entries table.
         */
        private SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE entries (read INTEGER, type INTEGER, new INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the URI and passes projection, selection and order straight to the one
            // table, so whatever filter the caller writes runs on these rows.
            return database.query("entries", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            database.insert("entries", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new AppSettings(app);
        // Every test starts from the same call progress and between values of 5.
        settings.setCallProgress(5);
        settings.setBetween(5);
    }

    @Test
    public void ringingCallStrobesTheTorchUntilTheCallEnds() throws Exception {
        settings.setCallSwitchState(true);
        final Host.Torch torch = Host.addCameraWithFlash();

        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // At least three switch-ons while ringing shows repeated blinking rather than a single
        // flash.
        assertTrue(Host.waitFor(3000, () -> torch.onCount.get() >= 3));

        Host.phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(Host.waitFor(3000, () -> !TorchBlinker.getActive()));
        int blinks = torch.onCount.get();
        // The count must not grow for 400 ms after the blinker stops, which proves that no thread
        // is still switching the torch on.
        Thread.sleep(400);
        assertEquals(blinks, torch.onCount.get());
        assertFalse(torch.lit.get());
        assertFalse(IncomingCall.getInCall());
    }

    @Test
    public void ringingCallWithTheCallSwitchOffLeavesTheTorchAlone() throws Exception {
        Host.Torch torch = Host.addCameraWithFlash();

        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Thread.sleep(500);

        assertEquals(0, torch.onCount.get());
        // With the switch off, the ringing state is not recorded at all.
        assertFalse(settings.isRinging());
    }

    @Test
    public void newSmsBlinksTheTorchRoundsTimes() throws Exception {
        settings.setSmsSwitchState(true);
        settings.setRounds(4);
        final Host.Torch torch = Host.addCameraWithFlash();

        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        Host.idle();

        assertTrue(Host.waitFor(5000, () -> torch.onCount.get() == 4 && !TorchBlinker.getActive()));
        // Waits a little longer to catch a fifth switch-on arriving after the four expected.
        Thread.sleep(300);
        assertEquals(4, torch.onCount.get());
        assertFalse(torch.lit.get());
    }

    @Test
    public void newSmsWithAnUnreadMessageStartsTheReminderAfterTheBlink() throws Exception {
        settings.setSmsSwitchState(true);
        settings.setUnreadSmsSwitchState(true);
        settings.setRounds(2);
        // One unread message in the sms table makes a reminder due once the two-round blink ends.
        Robolectric.setupContentProvider(TableProvider.class, "sms").insert(null, row("read", 0));
        final Host.Torch torch = Host.addCameraWithFlash();

        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        Host.idle();

        try {
            // The reminder counts as flashing while the blinker itself is no longer active, and
            // the blink contributed exactly two switch-ons.
            assertTrue(Host.waitFor(11000, TorchBlinker::getFlashing));
            assertEquals(2, torch.onCount.get());
            assertFalse(TorchBlinker.getActive());
        } finally {
            // The reminder's next round is a minute away: end its wait so it stops here.
            Thread.getAllStackTraces().forEach((thread, frames) -> {
                for (StackTraceElement frame : frames) {
                    if (frame.getMethodName().equals("flashWhile")) {
                        thread.interrupt();
                    }
                }
            });
            // The flashing flag is static, so it must be back to false before the next test
            // begins.
            assertTrue(Host.waitFor(3000, () -> !TorchBlinker.getFlashing()));
        }
    }

    @Test
    public void unreadCounterCountsUnreadMessagesAndUnseenMissedCalls() {
        TableProvider sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        sms.insert(null, row("read", 0));
        sms.insert(null, row("read", 0));
        sms.insert(null, row("read", 1));
        TableProvider calls = Robolectric.setupContentProvider(TableProvider.class, "call_log");
        calls.insert(null, call(CallLog.Calls.MISSED_TYPE, 1));
        calls.insert(null, call(CallLog.Calls.MISSED_TYPE, 0));
        calls.insert(null, call(CallLog.Calls.INCOMING_TYPE, 1));

        // Two rows have read 0. Only the missed call with new set to 1 counts, so the seen missed
        // call and the new incoming call are left out.
        assertEquals(2, UnreadCounter.countUnreadSms(app));
        assertEquals(1, UnreadCounter.countUnreadCalls(app));
    }

    @Test
    public void unreadCounterWithoutAProviderCountsNothing() {
        // With no provider registered under either authority, both counts fall back to 0 instead
        // of failing.
        assertEquals(0, UnreadCounter.countUnreadSms(app));
        assertEquals(0, UnreadCounter.countUnreadCalls(app));
    }

    private static ContentValues row(String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    private static ContentValues call(int type, int isNew) {
        ContentValues values = row("type", type);
        values.put("new", isNew);
        return values;
    }
}
