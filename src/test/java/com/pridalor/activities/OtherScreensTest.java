/*
 * Checks three secondary screens. The tutorial button on the apps list starts the tutorial
 * activity, whose WebView loads inline HTML wrapping an embedded video frame. The more-apps screen
 * loads a fixed store page. ResultActivity sends the user to accessibility settings and, on coming
 * back, finishes with RESULT_OK and a string under returnKey1.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.pridalor.flashalertsultimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void tutorialButtonOpensTheTutorialWithTheVideoPage() {
        ActivityAppsListNLservice apps = Robolectric.buildActivity(ActivityAppsListNLservice.class).setup().get();
        apps.findViewById(R.id.tutorialBtn).performClick();

        Intent started = shadowOf(apps).getNextStartedActivity();
        assertEquals(YoutubeTutorialActivity.class.getName(), started.getComponent().getClassName());
        // The tutorial is built from the very intent the button started, so whatever that intent
        // carries reaches it as in a real launch.
        YoutubeTutorialActivity tutorial = Robolectric.buildActivity(YoutubeTutorialActivity.class, started).setup().get();
        // The page is passed as data rather than as a URL, so the recorded load data is what gets
        // checked.
        String page = shadowOf((WebView) tutorial.findViewById(R.id.youtube_tutorial_activity_wv)).getLastLoadData().data;
        assertTrue(page, page.startsWith("<html><body><iframe width=") && page.contains("src=\"https://www.youtube.com/embed/"));
    }

    @Test
    public void moreAppsLoadsTheDeveloperStorePage() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();

        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en",
                shadowOf((WebView) activity.findViewById(R.id.webView_more_apps)).getLastLoadedUrl());
    }

    @Test
    public void resultActivityOpensAccessibilitySettingsAndReturnsOkWhenTheUserComesBack() {
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class).setup();
        ResultActivity activity = controller.get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Leaving for settings and coming back is modelled by stopping and restarting the
        // activity; the return alone must make it press back.
        controller.pause().stop().restart().start().resume();
        assertTrue("back was pressed on return", activity.isFinishing());

        // Android finishes an activity on back through its own finish(), which Robolectric skips.
        activity.finishAfterTransition();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Swinging on a star. ", shadowOf(activity).getResultIntent().getStringExtra("returnKey1"));
    }
}
