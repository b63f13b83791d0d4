// Stand-in for Google Mobile Ads' ad request under the name the code calls (an ad service, not
// rebuilt); it carries nothing. The code keeps the built request as its builder type a_2.
package com.google.android.gms.ads;

public class c_2 {

    public static class a_2 extends c_2 {
        public a_2 a() {
            return this;
        }
    }
}
