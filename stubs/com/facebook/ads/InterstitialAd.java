// Stand-in for the Facebook Audience Network ads library, which is not available here: a
// full-screen ad. The ad service is absent, so no ad ever loads: loadAd() reports onError (no
// fill) to the listener on the main looper, isAdLoaded() is always false and show() does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    /**
     * The context and placement id are ignored here; the real ad uses them to load.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
