/*
 * Messaging service subclass that leaves the Firebase base-class behavior unchanged.
 */
package com.pridalor.services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }
}
