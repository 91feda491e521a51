// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): picks the tracks to play. This stand-in maps no
// tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    /** Always null: no track info is mapped. */
    public Object getCurrentMappedTrackInfo() {
        return null;
    }
}
