/*
 * Settings screen for battery saving: a switch that turns battery saving on or off, a rounds value
 * accepted from 1 to 45, and a seek bar for the battery percent at which use stops. Each control
 * reads its starting value from an AppSettings store in onCreate and writes back on user action.
 * The listenerReady flag stops switch changes made in code from toggling the stored value, and
 * onActivityResult sets the switch from whether NotificationMonitorService is running.
 */
package com.pridalor.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.AppUtils;
import com.pridalor.utilities.NotificationMonitorService;

import java.util.List;

public class BatterySaveActivity extends BaseActivity {


    private CardView moreAppsCard;

    private AppSettings batterySettings;
    private SwitchCompat batterySwitch;
    private EditText roundsInput;
    /**
     * False until onResume, so the setChecked call in onCreate does not change the stored setting.
     * onActivityResult clears it around its own setChecked calls.
     */
    private boolean listenerReady=false;
    private TextView levelLabel;

    /**
     * Matches class names without regard to case and counts a match only if its pid is non-zero. A
     * null service list gives false.
     */
    public boolean isServiceRunning(String serviceClassName){
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if(services != null) {
            for (int i=0; i<services.size(); i++) {
                if (serviceClassName.equalsIgnoreCase(services.get(i).service.getClassName())){
                    if(services.get(i).pid != 0){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void setupLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_battery);

            AppSettings settings = new AppSettings(getApplicationContext());
            settings.setShowAds(true);
            try {
                if (!AppUtils.isWeekendWindow()) {
                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }
		 catch (Exception e) {

			 FirebaseCrash.log(e.toString());
		}

            moreAppsCard = findViewById(R.id.cv_batteryActivity_moreApps);
            moreAppsCard.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Uses the base context, whereas the ads flag above uses the application context. All
            // later reads and writes go through this instance.
            batterySettings = new AppSettings(getBaseContext());


            batterySwitch = findViewById(R.id.myswitch_battery);
            batterySwitch.setChecked(batterySettings.isUseBattery()); // input from settings
            batterySwitch.setOnCheckedChangeListener(
                    new SwitchCompat.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (listenerReady){
                                // The new value is the stored value flipped, not isChecked.
                                // Calling setChecked with it brings the switch to the stored
                                // state; CompoundButton fires the listener only when the checked
                                // state actually changes.
                                boolean useBattery = !batterySettings.isUseBattery();
                                batterySettings.setUseBattery(useBattery); // save to setting store
                                batterySwitch.setChecked(useBattery); // update switch
                            }
                        }
                    }
            );


            roundsInput = findViewById(R.id.editTextRounds);
            CardView buttonSave = findViewById(R.id.buttonSave);

            ImageView imageViewRoundsHelp = findViewById(R.id.imageViewRoundsHelp);
            imageViewRoundsHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.text_toast_rounds_help), Toast.LENGTH_LONG).show();
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rounds;
                    // Empty input, or a number too large for an int, becomes 0, which the range
                    // check rejects.
                    if(roundsInput.getText().length() > 0){
                        try {
                            rounds = Integer.valueOf(roundsInput.getText().toString());
                        } catch (NumberFormatException e) {
                            rounds = 0;
                        }
                    }else{
                        rounds = 0;
                    }

                    // Only 1 to 45 is saved. For example, "12" is stored, while "0", "46" or empty
                    // input shows the failure toast.
                    if (rounds > 0 && rounds < 46){
                        try {
                            batterySettings.setRounds(rounds);
                        } catch (Exception e) {
                            FirebaseCrash.log(e.toString());
                        }

                        // The confirmation toast is posted 700 ms later on the main looper, and it
                        // is shown even if setRounds threw and only logged the error.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.text_toast_rounds_save), Toast.LENGTH_LONG).show();
                            }
                        }, 700);


                    }else{
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.text_toast_rounds_faile), Toast.LENGTH_LONG).show();
                    }


                }
            });

            levelLabel = findViewById(R.id.butterylevelTextView);
            SeekBar seekbar = findViewById(R.id.butterylevelseekBar);

            // Read default percent from setting
            int storedPercent = batterySettings.getBatteryPercent();
            // The label and the seek bar both start from the stored percent, for example "... 20%"
            // with the bar at 20.
            levelLabel.setText(getString(R.string.stop_using_when_battery_reaches) + " " + storedPercent + "%");
            seekbar.setProgress(storedPercent);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                    // The label follows every progress change, but the value is saved only when
                    // the drag ends.
                    levelLabel.setText(getString(R.string.stop_using_when_battery_reaches) + " "+progresValue + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                // Saving once, when the touch ends, writes one value per drag instead of one per
                // step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int currentPercent = seekBar.getProgress();
                    batterySettings.setBatteryPercent(currentPercent);
                }
            });

        }
        catch (Exception e) {  FirebaseCrash.log(e.toString()); }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.try_app)+""+getString(R.string.try_app_part_2)+"https://play.google.com/store/apps/details?id=com.example.flashalertsultimate");
                intent.setType("text/plain");
                break;
            case R.id.action_settings3:
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashalertsultimate"));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, user changes to the switch toggle the stored setting.
        listenerReady = true;

    }

@Override
protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
	case 7: {
		// Request code 7 is handled only when the result is RESULT_OK, and the service check is
		// posted to the main looper.
		if (resultCode == Activity.RESULT_OK) {

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

				if (isServiceRunning(NotificationMonitorService.class.getName())) {

					batterySettings.setUseBattery(true);
					// The stored value is written first, and listenerReady is false during
					// setChecked, so the listener does not flip it back. The flag is then set to
					// true again.
					listenerReady = false;
					batterySwitch.setChecked(true);
				 }else { batterySettings.setUseBattery(false);
                         listenerReady = false;
					     batterySwitch.setChecked(false);}
                        listenerReady = true;
                    }
                });


            }

            }
	}



}


}
