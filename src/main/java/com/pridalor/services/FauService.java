/*
 * Bound service that owns a Volley request queue and the ApiClient built on it, so its bound
 * clients share one network stack. onCreate builds the binder, a disk cache under the app cache
 * directory and a queue with 11 network threads, starts the queue and wraps it in the client.
 * onBind hands out the LocalBinder, whose getService returns this instance so clients can call
 * getClient.
 */
package com.pridalor.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.pridalor.versioncheck.ApiClient;

import java.io.File;

 public class  FauService  extends Service {
    // Binder given to clients
    private IBinder binder;
    /**
     * Returns null until onCreate has run.
     */
    public ApiClient getClient() {
        return client;
    }

    private ApiClient client;

    @Override
    public void onCreate() {
            super.onCreate();
            on_create();
        }



    private void on_create() {
        binder = new LocalBinder();
        File cacheDir = new File(getApplicationContext().getCacheDir(), "cacheDirFile");
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), 11);
        requestQueue.start();
        client = new ApiClient(requestQueue);

    }

    public class LocalBinder extends Binder {
        public FauService getService() {
            // Return this service instance to bound clients
            return FauService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops the queue's worker threads, which onCreate started.
        client.getRequestQueue().stop();
        super.onDestroy();
    }

}
