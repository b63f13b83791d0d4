/*
 * Shows the language choices as a vertical list that fills in later: onCreate sets up the
 * RecyclerView and starts a LanguageLoader with this activity as its callback, and onAppsLoaded
 * hands the loaded entries to a new LanguageAdapter once mainHandler runs the posted task.
 */
package com.pridalor.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pridalor.adapters.LanguageAdapter;
import com.pridalor.callbacks.AppListCallback;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.models.AppEntry;
import com.pridalor.utilities.LanguageLoader;

import java.util.ArrayList;

/**
 * Lists the languages of R.xml.language; LanguageAdapter saves the one picked and sets the locale.
 */
public class LanguageActivity extends BaseActivity implements AppListCallback {

    private RecyclerView languageList;

    @Override
    protected void setupLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        languageList = findViewById(R.id.rv_languages);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        // Loading starts only after languageList is assigned and has its layout manager, so the
        // callback never meets a null list.
        new LanguageLoader(getApplicationContext(), this).load();
    }

    /**
     * Called on the loader's worker thread, so the adapter is set on the main thread.
     */
    @Override
    public void onAppsLoaded(final ArrayList<AppEntry> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                languageList.setAdapter(new LanguageAdapter(LanguageActivity.this, list));
            }
        });
    }
}
