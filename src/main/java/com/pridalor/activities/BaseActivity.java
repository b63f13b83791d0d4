/*
 * Base activity that keeps a binding to FauService while started and hands the bound instance to
 * subclasses. onCreate builds the connection, onStart binds with it and onStop unbinds. Once the
 * binder arrives, the service is stored and the subclass's setupLayout runs, so subclasses build
 * service-dependent views there. A visible flag, set on resume and cleared after stop, lets
 * delayed work check that the screen is still shown.
 */
package com.pridalor.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.crash.FirebaseCrash;
import com.pridalor.services.FauService;

abstract public class BaseActivity extends AppCompatActivity {
    Handler mainHandler;
    private FauService fauService = null;
    private ServiceConnection serviceConnection = null;

    private boolean bound = false;
    private long connectDelay = 500;

    private boolean visible = true;

    private void createServiceConnection(){

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                try{
                    // The cast succeeds only if the binder is FauService's LocalBinder; a failed
                    // cast, or any exception thrown from setupLayout, is logged and swallowed, so
                    // setupLayout is skipped or cut short.
                    fauService = ((FauService.LocalBinder) iBinder).getService();
                    setupLayout();
                }catch (Exception e){
                    FirebaseCrash.log(e.toString());
                }


            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
                fauService = null;
            }
        };

    }


    abstract protected void setupLayout();

    public boolean isVisible() {
        return visible;
    }


    /**
     * Null until onServiceConnected runs, and null again after a disconnect, so callers must check
     * before use.
     */
    public FauService getFauService() {
        return fauService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        createServiceConnection();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }


    @Override
    protected void onStart() {
        // bound records what bindService returned, so onStop only unbinds a connection that was
        // actually bound, and binding needs onCreate to have built serviceConnection first.
        if (serviceConnection != null) {
            bound = bindService(new Intent(this, FauService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (bound && serviceConnection != null) {
            unbindService(serviceConnection);
            bound = false;
        }

        super.onStop();


        visible = false;
    }

}
