// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt): an empty view that
// serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad is served, so the view takes no room.
        setMeasuredDimension(0, 0);
    }

    /**
     * Fetches nothing; the real AdView fetches a banner ad.
     */
    public void loadAd(AdRequest request) {
    }
}
