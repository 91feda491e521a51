// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): constants.
package com.google.android.exoplayer2;

public final class C {

    /** An index that is not set. */
    public static final int INDEX_UNSET = -1;

    /** A time that is not set, for example a duration that is not known yet. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
