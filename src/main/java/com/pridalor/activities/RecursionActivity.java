/*
 * Gate screen that forwards to MainActivity once camera permission is held. On create it either
 * starts MainActivity and finishes at once, or asks for the permission under request code 1. A
 * refusal shows a dialog that sends the user to this app's system settings page. onRestart runs
 * when the user comes back from there, checks again, and either forwards or shows the dialog once
 * more.
 */
package com.pridalor.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pridalor.callbacks.DialogCallback;
import com.pridalor.dialogs.SimpleMessageDialog;
import com.pridalor.flashalertsultimate.R;

public class RecursionActivity extends BaseActivity {

    String cameraPermission = Manifest.permission.CAMERA;

    @Override
    protected void setupLayout() {

    }


    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);

        startMainIfPermitted();
    }
    private boolean hasPermission(String perm){
        return(PackageManager.PERMISSION_GRANTED== ContextCompat.checkSelfPermission(context,perm));
    }

    /**
     * Requests only when the permission is not yet granted, and the answer arrives in
     * onRequestPermissionsResult with code 1; the else branch only logs.
     */
    private void requestPermission(String perm){
        if(ContextCompat.checkSelfPermission(context,perm) != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this,new String[]{perm},1);

        }else{
            Log.e("TAG","Not say request");

        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        // Only code 1 is handled; any other code falls through the switch and does nothing.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Goes through startMainIfPermitted rather than starting MainActivity
                    // directly, so the permission is checked again before forwarding.
                    startMainIfPermitted();

                } else {
                    showSettingsDialog();

                }
                return;
            }
        }
    }

    private void startMainIfPermitted(){
        if(hasPermission(cameraPermission)){


            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            // finish takes this gate off the back stack, so Back from MainActivity does not land
            // here.
            finish();
        }else{
            requestPermission(cameraPermission);

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only the camera is asked for, so only the camera is checked.
        if(hasPermission(cameraPermission))

        {   Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }else{
            showSettingsDialog();
        }
    }

    /**
     * Waits 300 ms on the main looper, then shows the dialog only if isVisible is still true, that
     * is, the activity has not passed onStop since the post.
     */
    private void showSettingsDialog() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(isVisible()){

                    SimpleMessageDialog simpleMessageDialog = new SimpleMessageDialog();
                    simpleMessageDialog.showMessage(new DialogCallback() {
                        @Override
                        public void onResult(boolean result) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 546);


                        }
                    }, getSupportFragmentManager(), RecursionActivity.this, false, true, false, "You need to allow storage permission, Give Flash Alerts Ultimate access", "SETTINGS", "CLOSE");
                }

            }
        }, 300);

    }
}
