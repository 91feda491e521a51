// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): the track groups of the media.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
