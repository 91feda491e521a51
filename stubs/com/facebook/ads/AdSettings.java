// Stand-in for the Facebook Audience Network ads library, which is not available here: ad
// settings. Test devices are accepted and ignored, since no ad is ever requested.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
