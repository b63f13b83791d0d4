/*
 * Runs a real local HTTP version server, fed from a temporary properties file of package=version
 * lines, and lets MainActivity's startup version check go through the app's bound FauService.
 * checkWith writes the listing, starts the activity and waits until the request finishes. The test
 * then looks for an update dialog and for the store intent that its button starts.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.pridalor.Host;
import com.pridalor.services.FauService;
import com.pridalor.storage.AppSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import versionserver.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private Path versions;
    private HttpServer server;
    private FauService service;

    @Before
    public void setUp() throws Exception {
        versions = Files.createTempFile("versions", ".properties");
        // Port 8080 is fixed, so tearDown must stop the server before the next test starts another
        // one.
        server = VersionServer.start(8080, versions);
        Application app = RuntimeEnvironment.getApplication();
        // Suppresses the first-launch notice, which would otherwise be the latest dialog and break
        // the checks that no dialog appears.
        new AppSettings(app).setFirstLaunchSwitch(true);
        // Android binds the app's service and hands its binder to the activity.
        Intent intent = new Intent(app, FauService.class);
        // The created service's binder is registered for this intent, so the activity's
        // bindService receives the same service whose request queue the tests listen to.
        service = Robolectric.buildService(FauService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FauService.class), service.onBind(intent));
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        Files.delete(versions);
    }

    /** Starts MainActivity with the server listing that line, and waits until its check is answered. */
    private MainActivity checkWith(String listed) throws Exception {
        Files.write(versions, listed.getBytes("UTF-8"));
        final AtomicInteger finished = new AtomicInteger();
        // Each call adds a fresh counter and listener before the activity starts, so the finish
        // event cannot be missed; listeners from earlier calls only bump their own counters.
        service.getClient().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exactly one finished request must be seen within the 20 second limit.
        assertTrue(Host.waitFor(20000, () -> finished.get() == 1));
        return activity;
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseButtonOpensTheStorePage() throws Exception {
        // 1.3.0 is newer than 1.2.1, the version that the next test treats as the same as the
        // app's.
        MainActivity activity = checkWith("com.pridalor.flashalertsultimate=1.3.0\n");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is available ", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.pridalor.flashalertsultimate"), store.getData());
    }

    @Test
    public void theSameVersionOrAnUnlistedAppShowsNoDialog() throws Exception {
        checkWith("com.pridalor.flashalertsultimate=1.2.1\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A listing that names only another package must not trigger the update dialog either.
        checkWith("com.example.other=2.0.0\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
