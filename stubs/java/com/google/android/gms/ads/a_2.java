// Stand-in for Google Mobile Ads' ad listener under the name the code calls (an ad service, not
// rebuilt); the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
