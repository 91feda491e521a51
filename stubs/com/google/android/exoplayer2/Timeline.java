// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): the timeline of the media; only its Window holder
// is used.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
    }
}
