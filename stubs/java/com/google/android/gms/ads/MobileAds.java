// Stand-in for Google Mobile Ads' initialisation (an ad service, not rebuilt); there is nothing to
// initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
