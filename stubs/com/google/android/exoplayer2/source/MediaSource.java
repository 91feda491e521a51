// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): media that a player can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
