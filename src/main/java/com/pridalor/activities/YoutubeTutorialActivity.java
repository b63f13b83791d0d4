/*
 * Shows a tutorial video by loading an HTML iframe into a WebView, sized from the screen
 * dimensions converted to dp. It also switches the show-ads setting on. The embedded video differs
 * for API levels above 17.
 */
package com.pridalor.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppSettings;

public class YoutubeTutorialActivity extends BaseActivity {
    @Override
    protected void setupLayout() {

    }

    /**
     * Converts pixels to dp by dividing by densityDpi / 160; for example, 1080 px at 480 dpi gives
     * 1080 / 3 = 360 dp.
     */
    public static float pxToDp(final float px, Context context ) {
        return( px / ( (float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT ));
    }

    private int getScreenHeight(){
        return getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth(){
        return getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String youtubeLink = "";
        setContentView(R.layout.activity_youtube_tutorial);

        // A failure while saving the setting is logged and does not stop the video from loading.
        try{
            AppSettings settings = new AppSettings(getApplicationContext());
            settings.setShowAds(true);

        }catch(Exception e){
            FirebaseCrash.log(e.toString());
        }
        Integer.valueOf(getScreenHeight()).toString();

        try {
            // The iframe takes 95% of the width and 70% of the height in dp. On a 1080 x 1920 px
            // screen at 480 dpi, that gives a width of 342.0 and a height of 448.0, written into
            // the markup as float text.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
                youtubeLink = "<html><body><iframe width=" + (pxToDp(getScreenWidth(), getApplicationContext()) * 0.95f) + " height=" + (pxToDp(getScreenHeight(), getApplicationContext()) * 0.7f) + " src=\"https://www.youtube.com/embed/g3QG3TdxAgQ\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
            else
                youtubeLink = "<html><body><iframe width=" + (pxToDp(getScreenWidth(), getApplicationContext())  * 0.95f) + " height=" + (pxToDp(getScreenHeight(), getApplicationContext()) * 0.7f) + " src=\"https://www.youtube.com/embed/rMdNqgTeR4s\" frameborder=\"0\" allowfullscreen></iframe></body></html>";

            WebView wv;
            wv = findViewById(R.id.youtube_tutorial_activity_wv);
            // JavaScript must be on for the embedded player to run inside the WebView.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.loadData(youtubeLink, "text/html", "utf-8");
        }catch (Exception e){

            FirebaseCrash.log(e.toString());

        }

    }
}
