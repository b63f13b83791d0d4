/*
 * Opens the system accessibility settings on creation and closes itself once the user comes back.
 * It returns RESULT_OK with two fixed text extras to whoever started it for a result.
 */
package com.pridalor.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.crash.FirebaseCrash;

public class ResultActivity extends BaseActivity {
    // Implement "public void finish()", and create an intent when the activity is
    // terminating.
    @Override
    public void finish() {
        // Prepare data intent
        Intent data = new Intent();
        data.putExtra("returnKey1", "Swinging on a star. ");
        data.putExtra("returnKey2", "You could be better then you are. ");
        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void setupLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Intent intent;

            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR)
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            else
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

            startActivity(intent);
        }catch (Exception e){
            FirebaseCrash.log(e.toString());
        }
    }

    /**
     * Set by onStop when the settings screen covers this one. The first onResume, right after
     * onCreate, still sees false, so the activity does not close before settings opens.
     */
    boolean wasStopped = false;

    @Override
    public void onResume(){
        super.onResume();
        // A resume after a stop means the user has returned from settings. onBackPressed then ends
        // the activity, which runs the finish override above.
        if (wasStopped) {
            super.onBackPressed(); //close this Activity
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        wasStopped = true;
    }
}
