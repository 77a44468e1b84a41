// Stand-in for the Google Mobile Ads banner view: an ad service is not rebuilt here. It can be
// placed in a layout, takes ad requests and shows no ad; it reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
