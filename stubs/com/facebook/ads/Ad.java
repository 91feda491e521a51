// Stand-in for the Facebook Audience Network ads library, which is not available here: the
// common type of an ad that the listener callbacks receive.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
