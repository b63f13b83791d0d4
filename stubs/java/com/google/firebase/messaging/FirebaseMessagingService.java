// Stand-in for Firebase Cloud Messaging's service (the served one needs Google Play services): a
// service that binds to nothing and receives no message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
