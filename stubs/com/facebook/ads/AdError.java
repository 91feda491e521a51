// Stand-in for the Facebook Audience Network ads library, which is not available here: the error
// handed to onError. Without the ad service the only error is "no fill".
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
