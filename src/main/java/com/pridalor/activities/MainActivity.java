/*
 * Hosts the main settings screen of a flash-alert app: switches, seek bars and two spinners each
 * write their value straight into AppSettings, and onCreate reads those values back into the
 * widgets. The listeners are attached before the widgets are restored, so restoring a saved state
 * can run the same listener code that handles user input. The silent switch changes the device
 * ringer mode. From Android M on, this may first send the user to the Do Not Disturb access
 * screen, and applyRingerMode, onActivityResult and requestDndAccess then pass the wanted mode
 * between them. The screen also runs a test blink, a torch toggle, an update check, banner and
 * interstitial ads, and a one-time info dialog.
 */
package com.pridalor.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.adapters.BlinkTimeAdapter;
import com.pridalor.callbacks.BooleanCallback;
import com.pridalor.callbacks.DialogCallback;
import com.pridalor.customviews.texts.TextViewPlus;
import com.pridalor.dialogs.SimpleMessageDialog;
import com.pridalor.flashalertsultimate.R;
import com.pridalor.json.request.VersionRequest;
import com.pridalor.json.response.VersionResponse;
import com.pridalor.storage.AppSettings;
import com.pridalor.utilities.AppUtils;
import com.pridalor.utilities.FlashAlertsApplication;
import com.pridalor.utilities.TorchController;
import com.pridalor.utilities.TorchTaskFactory;

/**
 * Most listeners are field initialisers. They read the views and settings fields only when an
 * event fires, which happens after onCreate has assigned those fields.
 */
public class MainActivity extends BaseActivity {

    private SeekBar smsSeekBar;
    private SeekBar betweenSeekBar;
    private SeekBar callSeekBar;

    /**
     * These flags mirror the switch states. They are written by toggleListener and saved again in
     * onPause, and some of them in onBackPressed.
     */
    private boolean smsEnabled;
    private boolean callEnabled;
    private boolean silentEnabled;
    private boolean unsmsEnabled;
    private boolean uncallEnabled;

    private CompoundButton smsToggle;
    private CompoundButton callToggle;
    private CompoundButton silentToggle;
    private CompoundButton unsmsToggle;
    private CompoundButton uncallToggle;

    private AppSettings settings;
    private AudioManager audioManager;
    private ImageView helpButton;
    private ImageView help2Button;
    private CardView testFlashCard;
    private Thread testThread;
    private Spinner blinkSpinner;
    private Spinner secondBlinkSpinner;
    /**
     * Holds the last position chosen in either spinner, because both spinners share
     * spinnerListener.
     */
    private int selectedSpinnerPosition;
    private ImageView filterButton;
    private BlinkTimeAdapter blinkTimeAdapter;

    private String languageCode = "en";

    private TorchTaskFactory taskFactory;

    /**
     * Guards setupLayout so that at most one version request is sent per activity instance.
     */
    private boolean updateChecked;

    /**
     * These hold the last seek bar progress values, never below 1 once set by seekBarListener, and
     * are saved again in onPause and onBackPressed.
     */
    private int smsSeekValue;
    private int callSeekValue;
    private int betweenSeekValue;

    /**
     * Holds the ringer mode wanted while the Do Not Disturb access screen is open;
     * onActivityResult reads it when the user comes back.
     */
    private int pendingRingerMode;

    /**
     * Turns true in onResume and is never set back to false here. Before the first resume,
     * applyRingerMode does not open the access settings screen.
     */
    private boolean resumed = false;
    private InterstitialAd interstitialAd;

    /**
     * One click listener for every button on the screen; the view id picks the action.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.buttonfilter:
                    // On API levels above JELLY_BEAN_MR1 the filter button opens
                    // ActivityAppsListNLservice, and on older ones it opens ActivityAppsList.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        intent = new Intent(getApplicationContext(), ActivityAppsListNLservice.class);
                    } else {
                        intent = new Intent((getApplicationContext()), ActivityAppsList.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_fade_in_c, R.anim.abc_fade_out_c);
                    break;
                case R.id.button_battery:
                    intent = new Intent((getApplicationContext()), BatterySaveActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_fade_in_c, R.anim.abc_fade_out_c);
                    break;
                case R.id.help:
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.config_blink), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    break;
                case R.id.help2:
                    toast = Toast.makeText(getApplicationContext(), getString(R.string.test_blinks), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    break;
                case R.id.testflash:
                    try {

                        // The text turns red while the test blink runs. The
                        // callback may arrive off the UI thread, so the reset to black is posted
                        // with runOnUiThread.
                        testText.setTextColor(Color.RED);
                        // The runnable from taskFactory runs on its own thread, so the click
                        // handler returns at once and the blink plays in the background.
                        testThread = new Thread(taskFactory.create(getApplicationContext(),
                                getString(R.string.test), 0, 0, false, false, new BooleanCallback() {
                            @Override
                            public void onChanged(boolean active) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        testText.setTextColor(Color.BLACK);
                                    }
                                });
                            }
                        }, false));
                        testThread.start();
                    } catch (Exception e) {
                        FirebaseCrash.log(e.toString());
                    } finally {
                        // The field is cleared as soon as the thread has started. The thread keeps
                        // running, but this activity keeps no reference it could use to stop it.
                        testThread = null;
                    }
                    break;

            }

        }
    };

    /**
     * Shared by the three seek bars. Each change is saved at once, so the stored value does not
     * wait for onPause.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A progress of 0 is stored as 1, while the bar itself still shows 0. For example,
            // dragging the SMS bar to 0 saves 1 through setSmsProgress.
            if (progress == 0) {
                progress++;
            }
            switch (seekBar.getId()) {
                case R.id.seekBarSms:
                    smsSeekValue = progress;
                    settings.setSmsProgress(smsSeekValue);
                    break;
                case R.id.myseekBarCall:
                    callSeekValue = progress;
                    settings.setCallProgress(callSeekValue);
                    break;
                case R.id.seekBarBetween:
                    betweenSeekValue = progress;
                    settings.setBetween(betweenSeekValue);

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Shared by the five switches. Each change updates the matching flag and saves it at once; the
     * silent switch also changes the ringer mode.
     */
    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.sms:
                    if (isChecked) {
                        smsEnabled = true;
                    } else {
                        smsEnabled = false;
                    }
                    settings.setSmsSwitchState(smsEnabled);
                    break;
                case R.id.call:
                    if (isChecked) {
                        callEnabled = true;
                    } else {
                        callEnabled = false;
                    }
                    settings.setCallSwitchState(callEnabled);
                    break;
                case R.id.uncall:
                    if (isChecked) {
                        uncallEnabled = true;
                    } else {
                        uncallEnabled = false;
                    }
                    settings.setUnansweredCallSwitchState(uncallEnabled);
                    break;
                case R.id.unsms:
                    if (isChecked) {
                        unsmsEnabled = true;
                    } else {
                        unsmsEnabled = false;
                    }
                    settings.setUnreadSmsSwitchState(unsmsEnabled);
                    break;
                // Turning the switch on asks for RINGER_MODE_SILENT and turning it off asks for
                // RINGER_MODE_NORMAL, so switching off always restores normal ringing and not
                // whatever mode the device had before.
                case R.id.silent:

                    if (isChecked) {
                        silentEnabled = true;
                        settings.setSilentSwitchState(silentEnabled);
                        applyRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else {
                        silentEnabled = false;
                        settings.setSilentSwitchState(silentEnabled);
                        applyRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
            }
        }
    };

    /**
     * Request code that lets onActivityResult tell a return from the Do Not Disturb access screen
     * apart from other results.
     */
    private int settingsRequestCode = 987;

    // From Android M on, changing the ringer mode needs Do Not Disturb access, which is requested first
    private void applyRingerMode(int mode) {
        // Below M, the mode is set directly. From M on, the method takes one of three paths. If
        // the activity has been resumed and access is missing, it saves the mode and opens the
        // access screen. If access is granted, or no NotificationManager is available, it sets the
        // mode. Otherwise, it does nothing.
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AudioManager manager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) {
                manager.setRingerMode(mode);
            }
        } else if (resumed && notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
            // The mode is saved before the screen starts, so that onActivityResult can apply it
            // once the user returns with access granted.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            this.pendingRingerMode = mode;
            startActivityForResult(intent, settingsRequestCode);
        } else if (notificationManager == null || notificationManager.isNotificationPolicyAccessGranted()) {
            // Without access, as when onCreate restores the toggle, the mode is left unchanged.
            audioManager.setRingerMode(mode);
        }
    }

    /**
     * Shows a dialog asking for Do Not Disturb access. The show is posted to a Handler, so it runs
     * after the current callback such as onActivityResult has returned.
     */
    private void requestDndAccess(final int m) {

        new Handler().post(new Runnable() {
            SimpleMessageDialog dialog = new SimpleMessageDialog();

            @Override
            public void run() {
                dialog.showMessage(new DialogCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // On a positive answer, applyRingerMode runs again. If access is still
                            // missing and the activity has resumed, it reopens the access screen,
                            // so the user can go round this loop until they grant access or
                            // decline. A mode of -1 skips the call.
                            if (m != -1) {
                                applyRingerMode(m);
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }, getSupportFragmentManager(), MainActivity.this, true, true, false,
                        "You need to allow Do not disturb access, Give Flash Alerts Ultimate access", "ACCESS_SETTINGS");
            }
        });

    }


    /**
     * Returns false on every version below M, because the access check exists only from M on.
     * onActivityResult therefore never treats access as granted there.
     */
    private boolean isDndAccessGranted() {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null
                && notificationManager.isNotificationPolicyAccessGranted();
    }


    private String emptyText = "";
    int spinnerIndex = 0;
    int secondSpinnerIndex = 0;
    /**
     * Shared by both blink spinners; the parent view id picks the setting to write.
     */
    public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedSpinnerPosition = position;
            switch (parent.getId()) {
                case R.id.spinner:
                    // Only positions 0 to 7 are saved. Any other position is stored in
                    // selectedSpinnerPosition but not written to settings.
                    switch (selectedSpinnerPosition) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            settings.setSpinner(selectedSpinnerPosition);
                            break;
                    }
                    break;
                case R.id.spinner2:
                    switch (selectedSpinnerPosition) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            settings.setSpinner2(selectedSpinnerPosition);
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
     * Reflects whether the flashlight card has turned torchController's torch on. The card's click
     * handler and onStop read and reset it.
     */
    TorchController torchController;
    boolean torchOn;
    TextView testText;


    /**
     * Always returns true, so the update check in setupLayout is limited only by updateChecked.
     */
    public boolean isUpdateCheckEnabled(Context context) {
        return true;
    }

    /**
     * Sends one version request to the service client and shows an update dialog when the server
     * reports a newer version. Any exception while sending the request is logged and then ignored.
     */
    @Override
    protected void setupLayout() {

        try {
            if (!updateChecked && isUpdateCheckEnabled(this)) {
                getFauService().getClient().fetchVersion(new Response.Listener<VersionResponse>() {
                    @Override
                    public void onResponse(VersionResponse versionResponse) {
                        // The dialog is skipped when the response is null, its code is "0", or the
                        // version equals "1.2.1". Otherwise, the dots are dropped and the digits
                        // are compared as integers: a server version "1.3.0" becomes 130, which
                        // beats 121, so the dialog is shown.
                        if (versionResponse != null &&
                                !versionResponse.getResponseCode().equalsIgnoreCase("0")
                                && !versionResponse.getVersion().equalsIgnoreCase("1.2.1")) {
                            // versions are compared as numbers after removing the dots
                            String newVersionStr = versionResponse.getVersion().replace(".", "");
                            String oldVersionStr = "1.2.1".replace(".", "");

                            Integer newVersion = Integer.valueOf(newVersionStr);
                            Integer oldVersion = Integer.valueOf(oldVersionStr);

                            if (newVersion > oldVersion) {
                                showUpdateDialog();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }, new VersionRequest("1.2.1", "com.pridalor.flashalertsultimate"));
            }
            // Set once the request has been issued, so later setupLayout calls in this instance
            // send no second request. If fetchVersion throws, this line is skipped and a later
            // call tries again.
            updateChecked = true;
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
    }

    /**
     * Handles both buttons of the update dialog. Update opens the store listing for
     * appPackageName, and continue just closes the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    final String appPackageName = "com.pridalor.flashalertsultimate";

    /**
     * Builds the update dialog with two buttons that both use dialogClickListener.
     */
    private void showUpdateDialog() {
        final AlertDialog dialog1 = new AlertDialog.Builder(MainActivity.this).setMessage(
                "A new version is available ")
                .setNegativeButton("continue to app", dialogClickListener)
                .setPositiveButton("update", dialogClickListener).create();

        // The button colours are set in the show listener, because an AlertDialog's buttons are
        // only available from getButton once the dialog has been shown.
        dialog1.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.black));
                dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.black));
            }
        });
        dialog1.show();
    }

    /**
     * Builds the action-bar view that shows the stored language code in upper case, for example
     * "EN" for "en". Tapping it opens LanguageActivity.
     */
    public TextView createLanguageButton() {
        TextViewPlus button = new TextViewPlus(this);
        button.setResponsiveTextSize(11.0f);
        button.setText(settings.getLanguage().toUpperCase());
        button.setTextColor(getResources().getColor(android.R.color.white));
        button.setPadding(20, 7, 23, 7);
        button.setTypeface(null, Typeface.BOLD);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
                startActivity(intent);
            }
        });
        // This call replaces the text size set in sp by any earlier setTextSize call.
        button.setTextSize(26f);

        return button;
    }

    /**
     * Checks whether the camera can be opened; it does something only up to LOLLIPOP_MR1. The
     * check runs on a new thread, so the camera open call does not block onCreate.
     */
    public void checkCameraAvailability() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Thread cameraThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The test card is disabled while the camera is probed and enabled again
                        // only if open and release both succeed. If the camera is busy, the card
                        // stays unclickable.
                        testFlashCard.setClickable(false);
                        Camera.open().release();
                        testFlashCard.setClickable(true);
                    } catch (Exception e) {
                        FirebaseCrash.log(e.toString());
                        // After a failed open, a notice dialog is posted through mainHandler with
                        // a 200 ms delay, so it is shown from that handler's thread and not from
                        // the probe thread.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    builder.setMessage(getString(R.string.camera_taken)).setTitle(getString(R.string.notice));

                                    builder.setCancelable(true);
                                    builder.setNeutralButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        dialog.cancel();
                                                    } catch (Exception e) {
                                                        FirebaseCrash.log(e.toString());
                                                    }
                                                }
                                            });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                    }
                }
            });
            cameraThread.start();
        }
    }

    /**
     * Continues the ringer-mode flow after the user comes back from the access screen. If access
     * is still missing, a dialog asks again and passes on the saved mode. If it was granted, the
     * saved mode is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == settingsRequestCode) {
            if (!isDndAccessGranted()) {
                requestDndAccess(pendingRingerMode);
            } else {
                audioManager.setRingerMode(pendingRingerMode);
            }
        }
    }

    /**
     * Saves the current values and sends the task to the background, so the activity is not
     * finished. The silent switch and spinners are not saved here; onPause and the listeners cover
     * them.
     */
    @Override
    public void onBackPressed() {
        settings.setSmsSwitchState(smsEnabled);
        settings.setCallSwitchState(callEnabled);
        settings.setSmsProgress(smsSeekValue);
        settings.setCallProgress(callSeekValue);
        settings.setBetween(betweenSeekValue);
        moveTaskToBack(true);
    }


    /**
     * Sets up ads, locks the orientation to portrait, loads the saved settings into the fields,
     * wires every view to its listener, and then restores the widget states. Almost all of it sits
     * in one try block that logs any exception, so a failure partway leaves the remaining views
     * unwired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_main);

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            interstitialAd = new InterstitialAd(this);

            // When AppUtils.isWeekendWindow() returns true, no interstitial unit id is set and no
            // banner is loaded.
            if (!AppUtils.isWeekendWindow()) {
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                AdView mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            // If reading the settings fails, the fields keep their defaults (false, 0, "en") and
            // the settings field may stay null.
            try {
                settings = new AppSettings(getApplicationContext());
                languageCode = settings.getLanguage();
                smsSeekValue = settings.getSmsProgress();
                callSeekValue = settings.getCallProgress();
                betweenSeekValue = settings.getBetween();
                smsEnabled = settings.isSmsSwitchOn();
                callEnabled = settings.isCallSwitchOn();
                silentEnabled = settings.isSilentSwitchOn();
                unsmsEnabled = settings.isUnreadSmsSwitchOn();
                uncallEnabled = settings.isUnansweredCallSwitchOn();
                spinnerIndex = settings.getSpinner();
                secondSpinnerIndex = settings.getSpinner2();

            } catch (Exception e) {
                FirebaseCrash.log(e.toString());
            }

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            helpButton = findViewById(R.id.help);
            helpButton.setOnClickListener(buttonClickListener);

            help2Button = findViewById(R.id.help2);
            help2Button.setOnClickListener(buttonClickListener);

            testFlashCard = findViewById(R.id.testflash);
            testFlashCard.setOnClickListener(buttonClickListener);
            testText = findViewById(R.id.textText);

            smsToggle = findViewById(R.id.sms);
            smsToggle.setOnCheckedChangeListener(toggleListener);

            callToggle = findViewById(R.id.call);
            callToggle.setOnCheckedChangeListener(toggleListener);

            silentToggle = findViewById(R.id.silent);
            silentToggle.setOnCheckedChangeListener(toggleListener);

            unsmsToggle = findViewById(R.id.unsms);
            unsmsToggle.setOnCheckedChangeListener(toggleListener);

            uncallToggle = findViewById(R.id.uncall);
            uncallToggle.setOnCheckedChangeListener(toggleListener);

            filterButton = findViewById(R.id.buttonfilter);
            filterButton.setOnClickListener(buttonClickListener);

            ImageView batterybutton = findViewById(R.id.button_battery);
            batterybutton.setOnClickListener(buttonClickListener);

            // Each seek bar gets its listener before setProgress. When the saved value differs
            // from the bar's current progress, the listener runs and saves that value back.
            smsSeekBar = findViewById(R.id.seekBarSms);
            smsSeekBar.setOnSeekBarChangeListener(seekBarListener);
            smsSeekBar.setProgress(smsSeekValue);

            callSeekBar = findViewById(R.id.myseekBarCall);
            callSeekBar.setOnSeekBarChangeListener(seekBarListener);
            callSeekBar.setProgress(callSeekValue);

            betweenSeekBar = findViewById(R.id.seekBarBetween);
            betweenSeekBar.setOnSeekBarChangeListener(seekBarListener);
            betweenSeekBar.setProgress(betweenSeekValue);

            // Setting a switch to a state other than its current one runs toggleListener.
            // Restoring the silent switch as on therefore asks for silent mode, but on M and later
            // without access nothing changes, because resumed is still false.
            smsToggle.setChecked(smsEnabled);
            callToggle.setChecked(callEnabled);
            silentToggle.setChecked(silentEnabled);
            unsmsToggle.setChecked(unsmsEnabled);
            uncallToggle.setChecked(uncallEnabled);

            blinkSpinner = findViewById(R.id.spinner);
            //fill data in the drop down pane, and add a listener to it

            String[] blinkTimes = getResources().getStringArray(R.array.blink_reminder_time);

            blinkTimeAdapter = new BlinkTimeAdapter(blinkTimes);

            blinkSpinner.setAdapter(blinkTimeAdapter);
            blinkSpinner.setOnItemSelectedListener(spinnerListener);
            // setSelection makes spinnerListener save this index again once the selection is
            // delivered.
            blinkSpinner.setSelection(spinnerIndex);

            secondBlinkSpinner = findViewById(R.id.spinner2);
            // The second spinner gets its own adapter, and the field is left pointing to this one.
            blinkTimeAdapter = new BlinkTimeAdapter(getResources().getStringArray(R.array.blink_reminder_time));
            secondBlinkSpinner.setAdapter(blinkTimeAdapter);
            secondBlinkSpinner.setOnItemSelectedListener(spinnerListener);
            secondBlinkSpinner.setSelection(secondSpinnerIndex);

            // torchController serves the flashlight card, and taskFactory builds the blink task
            // for the test card; the card also asks taskFactory whether a torch is active.
            torchController = new TorchController(this);
            taskFactory = new TorchTaskFactory();

            CardView flashLight = findViewById(R.id.flashLight);
            flashLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The torch button does nothing while taskFactory reports an active
                        // torch. torchOn tracks whether torchController's torch is on, and the
                        // screen is kept on only while it is.
                        if (!taskFactory.isTorchActive()) {
                            if (!torchOn) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                torchController.startTorch();
                                torchOn = true;
                            } else {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                torchController.stopTorch();
                                torchOn = false;
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrash.log(e.toString());
                        try {
                            // On any failure the keep-screen-on flag is cleared, but torchOn
                            // is left as it was.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e2) {
                            FirebaseCrash.log(e2.toString());
                        }
                    }
                }
            });

            try {
                // This check is stricter than the one inside checkCameraAvailability, so the probe
                // runs only below LOLLIPOP_MR1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

                    checkCameraAvailability();

                }
            } catch (Exception e) {
                FirebaseCrash.log(e.toString());
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }

        // This runs outside the main try block. The info dialog appears whenever isFirstLaunch()
        // returns false, and setFirstLaunchSwitch(true) is then stored.
        if (!settings.isFirstLaunch()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);

            builder.setMessage("Welcome to Flash Alerts Ultimate \nSome permissions has changed\n" +
                    "Text message notification are available by selecting a text application in the alert filter for application \n" +
                    "Please know that UNREAD CALL is not available at the moment").setTitle("Important info");

            builder.setCancelable(true);
            builder.setNeutralButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                            }
                        }
                    });

            final AlertDialog alertDialog = builder.create();

            alertDialog.show();
            settings.setFirstLaunchSwitch(true);

            // These calls pass through toggleListener, so the SMS and call alerts are switched on
            // and saved on that same launch.
            smsToggle.setChecked(true);
            callToggle.setChecked(true);
        }

    }



    /**
     * Inflates the menu, then on HONEYCOMB and later adds item id 7 at order 3, always in the
     * action bar, with the language button as its view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            MenuItem item = menu.add(Menu.NONE, 7, 3, "EN");
            item.setActionView(createLanguageButton()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the two menu ids here: one opens the store listing and one shares a text invitation
     * with the listing link. Other items, and any item whose intent fails to start, go on to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case R.id.action_settings3: {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pridalor.flashalertsultimate");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    return true;
                }

                case R.id.action_settings: {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.try_app) + getString(R.string.try_app_part_2) + "https://play.google.com/store/apps/details?id=com.pridalor.flashalertsultimate");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                    return true;
                }
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves every tracked flag and progress value, including the silent switch, each time the
     * activity leaves the foreground.
     */
    @Override
    public void onPause() {
        settings.setSmsSwitchState(smsEnabled);
        settings.setCallSwitchState(callEnabled);
        settings.setSmsProgress(smsSeekValue);
        settings.setCallProgress(callSeekValue);
        settings.setSilentSwitchState(silentEnabled);
        settings.setBetween(betweenSeekValue);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Applies the language code read in onCreate. A language picked in LanguageActivity takes
     * effect here only after a new onCreate has read it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            FlashAlertsApplication.getInstance().setLocale(languageCode);

        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
        // From here on, applyRingerMode may open the access settings screen when access is
        // missing.
        resumed = true;

        // The show-ads flag is cleared before loading, so each time it is set, at most one
        // interstitial request follows.
        if (settings != null && settings.isShowAds())
        {
            settings.setShowAds(false);

            loadInterstitialAd();

        }

    }

    /**
     * Requests an interstitial and shows it as soon as it loads. Nothing is requested when
     * AppUtils.isWeekendWindow() returns true, which matches the case where onCreate set no unit
     * id.
     */
    private void loadInterstitialAd() {
        if (!AppUtils.isWeekendWindow()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());

            // The listener is attached after loadAd is called; the ad loads asynchronously, and
            // the other callbacks do nothing.
            interstitialAd.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdLoaded() {

                                     // interstitialAd.show() runs only when
                                     // interstitialAd.isLoaded() returns true; otherwise only a
                                     // debug line is logged.
                                     if (interstitialAd.isLoaded()) {
                                         interstitialAd.show();
                                     } else {
                                         Log.d("TAG", "The interstitial wasn't loaded yet.");
                                     }
                                 }

                                 @Override
                                 public void onAdFailedToLoad(int i) {

                                 }

                                 @Override
                                 public void onAdClosed() {

                                 }

                                 @Override
                                 public void onAdOpened() {

                                 }

                                 @Override
                                 public void onAdLeftApplication() {

                                 }

                             }
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Leaving the activity turns off a torch started from the flashlight card, and lets the
            // screen turn off.
            if (torchOn) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                torchController.stopTorch();
                // Cleared so that the next tap on the flashlight card starts the torch again
                // instead of trying to stop it.
                torchOn = false;
            }
        } catch (Exception e) {
            FirebaseCrash.log(e.toString());
        }
    }
}
