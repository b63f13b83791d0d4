/*
 * Shows the installed apps that can trigger flash alerts, plus controls for the blink time, the
 * repeat option and notification-listener access. onCreate starts LoadAppsTask, which fills the
 * apps list on a background thread and then, on the UI thread, binds it to the RecyclerView, hides
 * the progress bar and requests an ad. The blink-time spinner and the repeat switch write their
 * values to an AppSettings store as they change. Tapping the access row opens the system
 * notification-listener settings, and onActivityResult recolours the status row according to
 * whether NLService is running.
 */
package com.pridalor.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.adapters.AppsAdapter;
import com.pridalor.adapters.BlinkTimeAdapter;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.models.AppInfo;
import com.pridalor.storage.AppFilterStore;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.AppScanner;
import com.pridalor.utilities.AppUtils;
import com.pridalor.utilities.NLService;

import java.util.ArrayList;

public class ActivityAppsListNLservice  extends  BaseActivity implements   View.OnClickListener {

ProgressBar progressBar;
LinearLayout appsLayout;
private RecyclerView appsRecyclerView ;
private LinearLayoutManager appsLayoutManager ;
AppsAdapter appsAdapter;
/**
 * Starts as an empty list, so the adapter gets an empty list if the scan in LoadAppsTask fails.
 * The scan replaces this list rather than adding to it.
 */
ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
private CompoundButton repeatSwitch;
/**
 * Only the repeat listener sets this, and onPause writes it back to the settings. It still matches
 * the stored value: a stored true makes setChecked in onCreate fire the listener, and a stored
 * false leaves both at their default of false.
 */
private boolean repeatEnabled;
private TextView repeatLabel;
private ImageView acceptIcon;
private ImageView cancelIcon;
private BlinkTimeAdapter blinkAdapter;
private AppFilterStore filterStore;
Spinner blinkSpinner;
/**
 * Holds the last spinner position, even one outside 0 to 7 that is not saved.
 */
int selectedPosition;
private TextView statusLabel;
private AppSettings notifSettings;
private AppSettings blinkSettings;
 /**
  * Keeps the repeat flag, the stored setting and the label colour in step: green when on, red when
  * off. The setting is saved before the null check on the label, so it is stored even when there
  * is no label to colour.
  */
 private CompoundButton.OnCheckedChangeListener repeatListener = new CompoundButton.OnCheckedChangeListener()
  {
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {

    switch (buttonView.getId())
    {
    case R.id.repeat:

     if (isChecked) {

      ActivityAppsListNLservice.this.repeatEnabled= true;
         ActivityAppsListNLservice.this.blinkSettings.setRepeat(repeatEnabled);
      if ( ActivityAppsListNLservice.this.repeatLabel == null) {
       return;
      }
       ActivityAppsListNLservice.this.repeatLabel.setTextColor(Color.GREEN);
     } else {
         ActivityAppsListNLservice.this.repeatEnabled = false;
         ActivityAppsListNLservice.this.blinkSettings.setRepeat(repeatEnabled);
         if (ActivityAppsListNLservice.this.repeatLabel == null) {
             return;
         }
             ActivityAppsListNLservice.this.repeatLabel.setTextColor(Color.RED);
     }
    default:

    }

   }
  };


    /**
     * Reacts only to the spinner with id spinner3.
     */
    public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            ActivityAppsListNLservice.this.selectedPosition = position;
            switch (parent.getId())
            {
                case R.id.spinner3:

                    // Only positions 0 to 7 are saved as the blink time; any other position
                    // returns without writing. For example, choosing position 3 stores 3, and
                    // onCreate restores it with setSelection.
                    switch ( ActivityAppsListNLservice.this.selectedPosition)
                    {

                        default:
                            return;
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            blinkSettings.setSpinner3( ActivityAppsListNLservice.this.selectedPosition);

                    }
                default:
            }

        }

        public void onNothingSelected(AdapterView<?> parent){ }
    };





@Override
protected void onCreate(Bundle savedInstanceState) {
	try {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_appslist_nl);
    // The empty-string argument is passed through to loadApps, which does not use it. Starting the
    // task before the settings and views are set up means the list binding in showApps runs later,
    // on the UI thread.
    new LoadAppsTask().execute(new String[]{""});
    this.notifSettings = new AppSettings(getApplicationContext());
    notifSettings.setShowAds(true);

      // to avoid screen rotation

          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

       blinkSettings = new AppSettings(getApplicationContext());
        blinkSpinner = findViewById(R.id.spinner3);
        blinkAdapter = new BlinkTimeAdapter(getResources().getStringArray(R.array.blink_reminder_time));
        blinkSpinner.setAdapter(blinkAdapter);
        blinkSpinner.setOnItemSelectedListener( spinnerListener);
        // Selecting the stored position makes the spinner fire spinnerListener, which writes the
        // same value back to the settings.
        blinkSpinner.setSelection(blinkSettings.getSpinner3());

        repeatLabel = findViewById(R.id.TextViewrepeat);
        repeatSwitch = findViewById(R.id.repeat);
        repeatSwitch.setOnCheckedChangeListener(repeatListener);
        // setChecked is called after the listener is attached, so a stored true runs
        // repeatListener and sets repeatEnabled. The colouring below covers the stored-false case,
        // where the listener does not fire.
        repeatSwitch.setChecked(blinkSettings.isRepeat());
        if (blinkSettings.isRepeat()) {
            repeatLabel.setTextColor(Color.GREEN);
        } else {
            repeatLabel.setTextColor(Color.RED);
        }

        this.statusLabel = findViewById(R.id.textView2);
        this.acceptIcon = findViewById(R.id.accept);
        this.cancelIcon = findViewById(R.id.cancel);
        this.statusLabel = findViewById(R.id.textView2);
        // The initial access status comes from the saved accessibility flag, not from a check of
        // the running service.
        if (this.notifSettings.isAccessibility()) {
            acceptIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.INVISIBLE);
            statusLabel.setTextColor(Color.GREEN);
        } else {
            this.acceptIcon.setVisibility(View.INVISIBLE);
            this.cancelIcon.setVisibility(View.VISIBLE);
           statusLabel.setTextColor(Color.RED);
        }

	LinearLayout accessibility = findViewById(R.id.ACCESSIBILITY);
    accessibility.setOnClickListener(this);
	}
	catch (Exception e) {  FirebaseCrash.log(e.toString()); }

	// These lines sit outside the try block, so a failure here is not caught and logged the way
	// failures in the block above are.
	Button tutorialBtn = findViewById(R.id.tutorialBtn);
	tutorialBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(getApplicationContext(),YoutubeTutorialActivity.class);
		    startActivity(intent);

		}
	});

}



	@Override
	public void onClick(View view) {

		switch (view.getId()) {


        case R.id.ACCESSIBILITY:
                Intent intent;
                try{
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    // Request code 5 is the value that onActivityResult checks before it updates
                    // the status row.
                    startActivityForResult(intent, 5);

                }
                catch (Exception e) {  FirebaseCrash.log(e.toString()); }
                break;
        default: break;
        }
	}




    @SuppressWarnings("deprecation")
    private boolean isNotificationServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NLService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * doInBackground calls loadApps off the UI thread, and onPostExecute passes its result to
     * showApps on the UI thread.
     */
    private class LoadAppsTask  extends AsyncTask {

        protected  String loadApps (  String... params){

            try {
                final AppScanner scanner = new AppScanner(ActivityAppsListNLservice.this.getApplicationContext());
                // Assigns the field from the worker thread; showApps reads it only after this
                // method returns.
                apps = scanner.getInstalledApps();

            } // end try
            catch (Exception e) {
               FirebaseCrash.log(e.toString());

            }
            // Always returns null, so showApps always receives null and ignores it.
            return null;


        }

        protected  void showApps (  String result){
            progressBar = findViewById(R.id.progressBarApps) ;
            appsLayout = findViewById(R.id.layoutApps);

            appsRecyclerView = findViewById(R.id.rv_applist);
                    /*
                     * use the LinearLayoutManager virtual functional elements to arrange items in the linear recycler view for us
                     */
            appsLayoutManager = new LinearLayoutManager(ActivityAppsListNLservice.this);

                    /*
                     * set layout manager on recycler view
                     */
            appsRecyclerView.setLayoutManager(appsLayoutManager);

                    /*
                     * Assign the AppsAdapter to recyclerView
                     */
            appsAdapter = new AppsAdapter(ActivityAppsListNLservice.this, apps);
            // The adapter is built from the apps field as it stands after loadApps, which is the
            // empty list when the scan threw.
            appsRecyclerView.setAdapter(appsAdapter);

            // The progress bar is hidden and the app list shown only once the adapter is in place.
            progressBar.setVisibility(View.GONE);
            appsLayout.setVisibility(View.VISIBLE);

            //  aim admob
            try {
                // An ad is requested only when AppUtils.isWeekendWindow returns false. Any failure
                // is logged and does not undo the list already shown.
                if (!AppUtils.isWeekendWindow()) {
                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }
    		 catch (Exception e)  {

    			 FirebaseCrash.log(e.toString());
    		}

            // cancel task
            this.cancel(true);

            return;


        }

        @Override
        protected void onPostExecute(Object result) {
            showApps( (String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadApps((String[]) params);
        }

    } // end task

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
    protected void onPause()
    {
		
        super.onPause();
      this.filterStore = new AppFilterStore(this);
        this.filterStore.open();
        this.filterStore.getPackageNames();
        this.filterStore.close();
        // blinkSettings is null if onCreate threw before it was assigned, so the write-back is
        // skipped in that case.
        if ( this.blinkSettings != null) {
            this.blinkSettings.setRepeat( this.repeatEnabled );
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
    @Override
    protected void setupLayout() {

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            case 5:
                // If the listener service is running, the status turns green. If not, a dialog is
                // shown, the accessibility flag is cleared and the status turns red. The flag is
                // never set to true here.
                if (isNotificationServiceRunning()) {
                    acceptIcon.setVisibility(View.VISIBLE);
                    cancelIcon.setVisibility(View.INVISIBLE);
                    statusLabel.setTextColor(Color.GREEN);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(ActivityAppsListNLservice.this).setMessage("You need check the notification access checkbox/switch to turn on flash notifications for apps like whatsapp facebook...  ").setNegativeButton("close", null).create();
                    dialog.show();
                    notifSettings.setAccessibility(false);
                    acceptIcon.setVisibility(View.INVISIBLE);
                    cancelIcon.setVisibility(View.VISIBLE);
                    statusLabel.setTextColor(Color.RED);
                }
                return;
            default:
        }

	}
}
