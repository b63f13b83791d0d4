/*
 * Follows a language change through the real screens. MainActivity's button shows the current
 * code, and clicking it starts LanguageActivity, whose rows come from R.xml.language with the
 * saved language checked. Checking another row stores its code, so the next MainActivity is shown
 * in that language. The loader is also run directly, on the test thread.
 */
package com.pridalor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridalor.Host;
import com.pridalor.customviews.texts.TextViewPlus;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.models.AppEntry;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.LanguageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Depth first, returning the first TextViewPlus found; the tests assume that is the language
     * button.
     */
    private static TextViewPlus languageButton(View view) {
        if (view instanceof TextViewPlus) {
            return (TextViewPlus) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextViewPlus found = languageButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Rows are counted among the list's attached children, so the list must be laid out first.
     */
    private static CheckBox box(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.box);
    }

    @Test
    public void choosingSpanishSavesItAndTheNextMainScreenIsInSpanish() throws Exception {
        new AppSettings(RuntimeEnvironment.getApplication()).setFirstLaunchSwitch(true);
        MainActivity main = startMain();
        TextViewPlus button = languageButton(main.getWindow().getDecorView());
        assertEquals("EN", button.getText().toString());

        button.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent MainActivity actually started, so any extras it carries reach the
        // screen.
        Activity languages = Robolectric.buildActivity(LanguageActivity.class, started).setup().get();
        final RecyclerView list = languages.findViewById(R.id.rv_languages);
        // The loader's rows arrive through a task posted to the main looper, which waitFor runs.
        assertTrue(Host.waitFor(5000, () -> list.getChildCount() == 2));
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.language)).getText().toString());
        assertEquals("Español", ((TextView) list.getChildAt(1).findViewById(R.id.language)).getText().toString());
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 1).isChecked());

        box(list, 1).performClick();
        // Runs whatever the click posted before the store and the checks are read.
        Host.idle();
        assertEquals("es", new AppSettings(languages).getLanguage());
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 1).isChecked());

        // A fresh MainActivity reads the stored "es", so its button and strings change.
        MainActivity again = startMain();
        assertEquals("ES", languageButton(again.getWindow().getDecorView()).getText().toString());
        assertEquals("Flash para SMS", ((TextView) again.findViewById(R.id.sms)).getText().toString());
    }

    @Test
    public void loaderReadsTheShippedLanguageList() {
        final List<AppEntry> rows = new ArrayList<>();
        // loadLanguages returns the work as a Runnable, run here on the test thread, and
        // rows::addAll serves as the callback taking the whole list.
        new LanguageLoader(RuntimeEnvironment.getApplication(), rows::addAll).loadLanguages(R.xml.language).run();

        assertEquals(2, rows.size());
        // Each entry carries the language code as its package name and the shown label as its
        // name.
        assertEquals("en", rows.get(0).getPackageName());
        assertEquals("English", rows.get(0).getName());
        assertEquals("es", rows.get(1).getPackageName());
        assertEquals("Español", rows.get(1).getName());
    }
}
