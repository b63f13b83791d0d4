// Stand-in for Google Mobile Ads' interstitial ad under the name the code calls (an ad service,
// not rebuilt): it never loads, so a() always answers false and b() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
