// Stand-in for Google's ads SDK (not served here): a blank banner that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs. The SDK AdView requests an ad over the network and displays it.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd: no ad service, no ad shown");
    }
}
