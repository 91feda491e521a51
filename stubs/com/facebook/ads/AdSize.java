// Stand-in for the Facebook Audience Network ads library, which is not available here: the size
// of a banner ad.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
