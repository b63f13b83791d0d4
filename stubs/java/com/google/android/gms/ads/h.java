// Stand-in for Google Mobile Ads' initialisation under the name the code calls (an ad service, not
// rebuilt); there is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static void a(Context context, String applicationId) {
    }
}
