// Stand-in for the ad SDK's banner view (com.google.ads.AdView). Ads are a service that is not
// rebuilt here: this is a plain view that shows no ad, takes no room, and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /** Fetches nothing: no ad is ever shown. */
    public void loadAd(AdRequest request) {
    }

    /** Releases nothing: no ad was fetched. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }
}
