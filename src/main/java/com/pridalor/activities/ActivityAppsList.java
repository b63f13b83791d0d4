/*
 * Shows the installed apps in a list alongside a repeat switch, a blink reminder time spinner and
 * an accessibility status row. onCreate starts LoadAppsTask, which scans apps off the UI thread
 * and then builds the RecyclerView with an AppsAdapter. It also restores the spinner and switch
 * from AppSettings and sets the status icons from the stored accessibility flag. Tapping the
 * accessibility row, or an AppsAdapter toggle, opens system settings with request code 5, and
 * onActivityResult rechecks the real system setting when the user returns. onPause writes the
 * repeat flag back, and onResume redraws the status icons.
 */
package com.pridalor.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.pridalor.utilities.NotificationMonitorService;

import java.util.ArrayList;

public class ActivityAppsList extends BaseActivity implements View.OnClickListener {

    ProgressBar progressBar;
    LinearLayout appsLayout;
    private RecyclerView appsList;
    private LinearLayoutManager layoutManager;
    AppsAdapter appsAdapter;
    /**
     * LoadAppsTask replaces this list wholesale on the background thread, and the same list object
     * is then handed to AppsAdapter; if the scan throws, it keeps its earlier contents, which
     * start out empty.
     */
    ArrayList<AppInfo> apps = new ArrayList<>();
    private CompoundButton repeatSwitch;
    private TextView repeatLabel;
    /**
     * Mirrors the repeat switch and changes only through repeatListener; onPause writes it back to
     * AppSettings. It starts false and becomes true only once setChecked(true) fires the listener.
     */
    private boolean repeatEnabled;
    /**
     * prefs and settings are two separate AppSettings instances: prefs serves the spinner and the
     * repeat switch, and settings serves the accessibility flag.
     */
    private AppSettings prefs;
    private TextView statusText;
    private ImageView acceptIcon;
    private ImageView cancelIcon;
    private AppSettings settings;
    Spinner timeSpinner;
    private AppFilterStore filterStore;
    private BlinkTimeAdapter timeAdapter;
    /**
     * Holds the last spinner position reported to timeListener, including positions outside 0 to 7
     * that are not saved.
     */
    int selectedTime;

    /**
     * Stores each repeat switch change at once and colors the label green for on and red for off;
     * the null checks on repeatLabel return only after the flag is already stored.
     */
    private CompoundButton.OnCheckedChangeListener repeatListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int id = buttonView.getId();

            switch (id) {
                case R.id.repeat:

                    if (isChecked) {
                        repeatEnabled = true;
                        prefs.setRepeat(repeatEnabled);
                        if (repeatLabel == null) {
                            return;
                        }
                        repeatLabel.setTextColor(Color.GREEN);
                    } else {
                        repeatEnabled = false;
                        prefs.setRepeat(repeatEnabled);
                        if (repeatLabel == null) {
                            return;
                        }
                        repeatLabel.setTextColor(Color.RED);
                    }
                    break;

            }
        }
    };

    /**
     * Saves the chosen position for spinner3 only when it is 0 through 7. For example, position 8
     * updates selectedTime but leaves the stored value unchanged.
     */
    public AdapterView.OnItemSelectedListener timeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            selectedTime = pos;

            int listId = parent.getId();
            switch (listId) {
                case R.id.spinner3:
                    switch (selectedTime) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            prefs.setSpinner3(selectedTime);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Does nothing here; all views are looked up in onCreate.
     */
    @Override
    protected void setupLayout() {

    }


    /**
     * Checks the live system settings rather than the stored flag. The service counts as on only
     * when accessibility is globally enabled (value 1) and the colon-separated list of enabled
     * services holds an entry equal, ignoring case, to this package name plus a slash plus
     * NotificationMonitorService's canonical name. For example, a list of two entries joined by
     * ':' is split and each entry is compared in turn. If ACCESSIBILITY_ENABLED is missing, the
     * default 0 stays and the result is false.
     */
    private boolean isAccessibilityServiceEnabled(Context context) {
        String service = getPackageName() + "/" + NotificationMonitorService.class.getCanonicalName();
        // service name should look like this : com.example.android.apis/com.example.android.apis.accessibility.ServiceName
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("TAG", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("TAG",
                    "Error finding setting, default accessibility to not found: "
                            + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            Log.v("TAG", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null services list is treated as no match, so the method falls through to false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v("TAG",
                            "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("TAG",
                                "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("TAG", "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    /**
     * Handles the return from the settings screens opened with request code 5, both by onClick
     * here and by AppsAdapter, which is given this activity. On success it only updates the views.
     * On failure it also shows an explanatory dialog and stores false, so onResume, which runs
     * next and reads the stored flag, keeps the red state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                boolean isAccessibilityEnabled = isAccessibilityServiceEnabled(getApplicationContext());

                if (isAccessibilityEnabled) {
                    acceptIcon.setVisibility(View.VISIBLE);
                    cancelIcon.setVisibility(View.INVISIBLE);
                    statusText.setTextColor(Color.GREEN);
                } else {
                    new AlertDialog.Builder(this).setMessage("You need check the accessibility -> services -> Flash Alerts Ultimate  checkbox/switch to turn on flash notifications for apps like whatsapp facebook...  ")
                            .setNegativeButton("close", null).create().show();
                    settings.setAccessibility(false);
                    acceptIcon.setVisibility(View.INVISIBLE);
                    cancelIcon.setVisibility(View.VISIBLE);
                    statusText.setTextColor(Color.RED);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {
            case R.id.ACCESSIBILITY:
                Intent intent;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
                    intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS);
                } else {
                    intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS);
                }

                // Request code 5 sends the user's return to onActivityResult.
                startActivityForResult(intent, 5);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything up to the accessibility row sits inside one try. An exception is only logged
        // and leaves later fields such as settings or statusText null, so onResume checks settings
        // before using it.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_appslist);
            new AppSettings(getApplicationContext()).setShowAds(true);

            // The task starts before any field is set; it touches only views from the layout set
            // just above, and loadApps does not read its argument.
            new LoadAppsTask().execute(new String[]{""});

            settings = new AppSettings(getApplicationContext());

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            /////////////blink reminder//////////////
            prefs = new AppSettings(getApplicationContext());

            timeSpinner = findViewById(R.id.spinner3);

            timeAdapter = new BlinkTimeAdapter(getResources().getStringArray(R.array.blink_reminder_time));
            timeSpinner.setAdapter(timeAdapter);
            timeSpinner.setOnItemSelectedListener(timeListener);

            timeSpinner.setSelection(prefs.getSpinner3());

            /////////////repeat flashes///////////////////
            repeatLabel = findViewById(R.id.TextViewrepeat);
            repeatSwitch = findViewById(R.id.repeat);
            // The listener is attached before setChecked, so restoring a stored true also sets
            // repeatEnabled. A stored false causes no change event and leaves repeatEnabled at its
            // default false.
            repeatSwitch.setOnCheckedChangeListener(repeatListener);

            repeatSwitch.setChecked(prefs.isRepeat());

            // Colors the label directly, because a stored false fires no listener to do it.
            if (prefs.isRepeat()) {
                repeatLabel.setTextColor(Color.GREEN);
            } else {
                repeatLabel.setTextColor(Color.RED);
            }

            statusText = findViewById(R.id.textView2);

            acceptIcon = findViewById(R.id.accept);

            cancelIcon = findViewById(R.id.cancel);
            statusText = findViewById(R.id.textView2);

            // Reads the stored flag, not the system setting; only onActivityResult rechecks the
            // system.
            boolean isAccessibilityEnabled = settings.isAccessibility();

            if(isAccessibilityEnabled){
                acceptIcon.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.INVISIBLE);
                statusText.setTextColor(Color.GREEN);
            }else {
                acceptIcon.setVisibility(View.INVISIBLE);
                cancelIcon.setVisibility(View.VISIBLE);
                statusText.setTextColor(Color.RED);
            }


            LinearLayout setAccessibility = findViewById(R.id.ACCESSIBILITY);
            setAccessibility.setOnClickListener(this);

        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }

        // Runs after the try, whether or not the setup above succeeded.
        Button tutorialBtn = findViewById(R.id.tutorialBtn);

        tutorialBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), YoutubeTutorialActivity.class);
                startActivity(intent);
            }
        });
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


    /**
     * Both items point at the store listing built from appPackageName: one opens it with
     * ACTION_VIEW, and the other shares a plain-text message made of two string resources and the
     * listing address through ACTION_SEND.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        final String appPackageName = "com.pridalor.flashalertsultimate";
        switch (item.getItemId()) {
            case R.id.action_settings3:
                intent =new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + appPackageName));
                startActivity(intent);
                return true;
            case R.id.action_settings:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.try_app)+getString(R.string.try_app_part_2)
                        +"https://play.google.com/store/apps/details?id="+appPackageName);
                intent.setType("text/plain");
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Opens the filter store around a read of the package names and closes it again, then saves
     * the repeat flag; prefs is null only if onCreate failed before assigning it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        filterStore = new AppFilterStore(this);
        filterStore.open();
        filterStore.getPackageNames();
        filterStore.close();


        if (prefs != null) {
            prefs.setRepeat(repeatEnabled);
        }
    }

    /**
     * Redraws the status row from the stored accessibility flag each time the activity comes back;
     * settings is null when onCreate threw before setting it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (settings != null) {
            boolean isAccessibilityEnabled = settings.isAccessibility();

            if(isAccessibilityEnabled){
                acceptIcon.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.INVISIBLE);
                statusText.setTextColor(Color.GREEN);
            }else {
                acceptIcon.setVisibility(View.INVISIBLE);
                cancelIcon.setVisibility(View.VISIBLE);
                statusText.setTextColor(Color.RED);
            }
        }
    }

    /**
     * A raw-typed task: doInBackground and onPostExecute cast their Object arguments to the String
     * types that loadApps and onAppsLoaded expect.
     */
    private class LoadAppsTask extends AsyncTask {


        /**
         * Runs on the background thread. Any scan error is logged and apps keeps its earlier
         * contents, and the method always returns null.
         */
        protected String loadApps(String... urls) {
            try {

                AppScanner scanner = new AppScanner(getApplicationContext());

                apps = scanner.getInstalledApps();

            } catch (Exception e) {
                FirebaseCrash.log(e.toString());
            }
            return null;
        }

        /**
         * Runs on the UI thread after the scan. It wires the RecyclerView to a new AppsAdapter
         * over apps and swaps the progress bar for the list. It then requests a banner ad unless
         * AppUtils.isWeekendWindow() returns true, and finally calls cancel(true) on the already
         * finished task.
         */
        protected void onAppsLoaded(String result) {

            progressBar = findViewById(R.id.progressBarApps);
            appsLayout = findViewById(R.id.layoutApps);


            appsList = findViewById(R.id.rv_applist);
            layoutManager = new LinearLayoutManager(ActivityAppsList.this);
            appsList.setLayoutManager(layoutManager);

            appsAdapter = new AppsAdapter(ActivityAppsList.this, apps);
            appsList.setAdapter(appsAdapter);


            progressBar.setVisibility(View.GONE);
            appsLayout.setVisibility(View.VISIBLE);

            // Ad loading has its own try, so a failure there only skips the ad and is logged.
            try {
                if (!AppUtils.isWeekendWindow()) {

                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) {
                FirebaseCrash.log(e.toString());
            }
            cancel(true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[], so the varargs array is already a String[] and the
            // cast holds.
            return loadApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAppsLoaded((String) result);
        }

    }
}
