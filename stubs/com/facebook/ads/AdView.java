// Stand-in for the Facebook Audience Network ads library, which is not available here: a banner
// ad view. It is a plain empty View that takes no height, since no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
