/*
 * Covers picking apps and the notification paths that blink for them, driving the app's real
 * threads and reading the torch through Host. Helpers install fake packages, read and write the
 * same AppFilterStore the app uses, find list rows by label and set the package ActivityManager
 * reports on top. The values stored in setUp apply to every test.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pridalor.Host;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppFilterStore;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.NLService;
import com.pridalor.utilities.NotificationMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppsScreenTest {

    private static final String CHAT = "com.example.chat";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(app);
        // Two rounds make each NOTIFICATION blink switch the torch on exactly twice, the count the
        // blink tests wait for.
        settings.setRounds(2);
        settings.setBetween(5);
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The list shows nonLocalizedLabel, which rowOf matches.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private boolean isStored(String packageName) {
        // Opens a separate store instance for each read, so the check sees what the activity
        // wrote.
        AppFilterStore store = new AppFilterStore(app);
        store.open();
        boolean stored = store.containsPackage(packageName);
        store.close();
        return stored;
    }

    private void storeChat() {
        AppFilterStore store = new AppFilterStore(app);
        store.open();
        store.setPackageListed(CHAT, true);
        store.close();
    }

    private View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.label);
            // A row's label text starts with the app label and a line break; only rows currently
            // attached to the list are searched, and null means not found yet.
            if (text.getText().toString().startsWith(label + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void setTopPackage(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Home");
        // Tests put a launcher or the mail app on top, since which app is in front decides whether
        // a notification blinks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void switchingAnInstalledAppOnStoresItAndOffRemovesIt() throws Exception {
        // An icon with no size of its own fails to draw; that app alone is left out.
        install("com.example.blank", "Blank");
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("com.example.blank", new ColorDrawable(Color.GRAY));
        install(CHAT, "Chat");
        install("com.example.mail", "Mail");
        ActivityAppsListNLservice activity = Robolectric.buildActivity(ActivityAppsListNLservice.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_applist);
        // The app list loads off the main thread; waitFor runs the posted updates until both rows
        // exist, and the blank-icon app is never waited for.
        assertTrue(Host.waitFor(5000, () -> rowOf(list, "Chat") != null && rowOf(list, "Mail") != null));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarApps).getVisibility());

        CompoundButton chatSwitch = rowOf(list, "Chat").findViewById(R.id.adpter);
        // Each click writes straight to the store: the first adds Chat and leaves Mail out, the
        // second removes Chat.
        chatSwitch.performClick();
        assertTrue(isStored(CHAT));
        assertFalse(isStored("com.example.mail"));

        chatSwitch.performClick();
        assertFalse(isStored(CHAT));
    }

    @Test
    public void notificationFromAStoredAppBlinksTheTorch() throws Exception {
        storeChat();
        final Host.Torch torch = Host.addCameraWithFlash();
        setTopPackage("com.android.launcher");
        NLService service = Robolectric.buildService(NLService.class).create().get();

        service.onNotificationPosted(notification("com.example.mail"));
        // Mail is not stored, so no light may come on within 400 ms.
        Thread.sleep(400);
        assertEquals(0, torch.onCount.get());

        service.onNotificationPosted(notification(CHAT));
        // Two switch-ons with the torch off again mean one full blink of two rounds.
        assertTrue(Host.waitFor(3000, () -> torch.onCount.get() == 2 && !torch.lit.get()));
        // The notification path is also expected to record the accessibility flag.
        assertTrue(new AppSettings(app).isAccessibility());
    }

    @Test
    public void notificationsWhileTheMailAppIsInFrontOrJustAfterAnAlertBlinkNoMore() throws Exception {
        storeChat();
        final Host.Torch torch = Host.addCameraWithFlash();
        NLService service = Robolectric.buildService(NLService.class).create().get();

        // The first Chat notification arrives while the mail app is in front and the Mail one is
        // not stored, so neither lights the torch.
        setTopPackage("com.google.android.gm");
        service.onNotificationPosted(notification(CHAT));
        setTopPackage("com.android.launcher");
        service.onNotificationPosted(notification("com.example.mail"));
        Thread.sleep(400);
        assertEquals(0, torch.onCount.get());

        // Two Chat notifications back to back give one blink; the second 400 ms check shows no
        // later blink followed.
        service.onNotificationPosted(notification(CHAT));
        service.onNotificationPosted(notification(CHAT));
        assertTrue(Host.waitFor(3000, () -> torch.onCount.get() == 2 && !torch.lit.get()));
        Thread.sleep(400);
        assertEquals(2, torch.onCount.get());
    }

    private StatusBarNotification notification(String packageName) {
        Notification notification = new Notification.Builder(app, "messages").setContentTitle("New message").build();
        // Id 1, tag "message", uid and pid 0, the current user and no group override; only the
        // package name varies between calls.
        return new StatusBarNotification(packageName, packageName, 1, "message", 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void notificationEventFromAStoredAppBlinksTheTorchThroughTheAccessibilityService() throws Exception {
        storeChat();
        final Host.Torch torch = Host.addCameraWithFlash();
        // No top package is set on this path, and the same two switch-ons are expected as through
        // NLService.
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(CHAT);

        service.onAccessibilityEvent(event);

        assertTrue(Host.waitFor(3000, () -> torch.onCount.get() == 2 && !torch.lit.get()));
    }

    @Test
    public void backFromTheAccessSettingsWithoutAccessShowsTheDialogAndTheCancelIcon() {
        ActivityAppsListNLservice activity = Robolectric.buildActivity(ActivityAppsListNLservice.class).setup().get();
        // The access button opens the notification listener settings for a result rather than with
        // a plain start.
        activity.findViewById(R.id.ACCESSIBILITY).performClick();

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", opened.intent.getAction());
        // A canceled result stands for returning without granting access.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You need check the notification access"));
        // Besides the dialog, the screen marks the missing access with its icons.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.accept).getVisibility());
    }
}
