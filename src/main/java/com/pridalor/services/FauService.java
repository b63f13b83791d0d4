package com.pridalor.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.a.a.a.b;
import com.a.a.a.d;
import com.a.a.a.h;
import com.a.a.o;
import com.pridalor.api.ApiClient;

import java.io.File;

 public class  FauService  extends Service {
    // Binder given to clients
    private IBinder binder;
    /**
     * Null until onCreate has run.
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



    /**
     * Responses are cached on disk under cacheDirFile in the app cache directory; the queue is
     * started before ApiClient receives it.
     */
    private void on_create() {
        binder = new LocalBinder();
        File cacheDir = new File(getApplicationContext().getCacheDir(), "cacheDirFile");
        o requestQueue = new o(new d(cacheDir), new b(new h()), 11);
        requestQueue.a();
        client = new ApiClient(requestQueue);

    }

    /**
     * Hands bound clients this service instance directly, so it works only for clients in the same
     * process.
     */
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

}
