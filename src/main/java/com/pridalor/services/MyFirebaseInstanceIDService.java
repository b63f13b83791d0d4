/*
 * Instance-ID service subclass that adds nothing to the Firebase base class.
 */
package com.pridalor.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public MyFirebaseInstanceIDService() {
    }
}
