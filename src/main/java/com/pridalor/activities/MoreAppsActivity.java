/*
 * Screen that switches the show-ads setting on and loads the developer's store listing into a
 * WebView. Its setupLayout is empty, so the base class's service binding changes nothing here.
 */
package com.pridalor.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppSettings;

public class MoreAppsActivity extends BaseActivity {
    @Override
    protected void setupLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_more_apps);

            AppSettings settings = new AppSettings(getApplicationContext());
            settings.setShowAds(true);

            WebView myWebView = findViewById(R.id.webView_more_apps);
            myWebView.loadUrl("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en");

        }catch (Exception e){
            // Any failure in creation is only logged, and the activity stays open.
            FirebaseCrash.log(e.toString());
        }
    }

}
