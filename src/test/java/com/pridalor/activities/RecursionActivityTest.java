/*
 * Covers a start screen that gates the app on the camera permission. When the permission is held,
 * the screen starts MainActivity and finishes itself. Otherwise it asks for CAMERA and answers a
 * denial with a SimpleMessageDialog whose button opens this app's details page in system settings.
 * On each return from there, it either shows the dialog again or, once the permission is granted,
 * moves on to the main screen.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.pridalor.flashalertsultimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecursionActivityTest {

    @Test
    public void withTheCameraPermissionItOpensTheMainScreen() {
        // Granted before the activity is built, so the check made during setup already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecursionActivity activity = Robolectric.buildActivity(RecursionActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheAppSettingsItShowsTheDialogAgainOrTheMainScreenOnceTheCameraIsAllowed() {
        ActivityController<RecursionActivity> controller = Robolectric.buildActivity(RecursionActivity.class).setup();
        RecursionActivity activity = controller.get();

        // Leaves for settings and comes back while the permission is still denied; the dialog
        // appears only after the looper's clock is advanced by 300 ms, so it is posted with a
        // delay.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SimpleMessageDialog"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, the return reaches MainActivity already at restart, before any resume.
        controller.pause().stop().restart();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedPermissionShowsTheDialogWhoseButtonOpensTheAppSettings() {
        RecursionActivity activity = Robolectric.buildActivity(RecursionActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        // Robolectric records permission requests without answering them, so the denial is
        // delivered by hand for exactly the permissions that were asked for.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleMessageDialog");
        TextView message = dialog.getView().findViewById(R.id.tv_simpleMessageDialog_text);
        assertEquals("You need to allow storage permission, Give Flash Alerts Ultimate access", message.getText().toString());
        Button settings = dialog.getView().findViewById(R.id.btn_simpleMessageDialog_positive);
        assertEquals("SETTINGS", settings.getText().toString());

        settings.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The package URI points at this app, so settings open its own details page.
        assertEquals(Uri.parse("package:com.pridalor.flashalertsultimate"), opened.getData());
    }
}
