// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): a media file given by its Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    /** The Uri this source was created for. */
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {

        /**
         * The data source factory is ignored here; the player reads the Uri itself.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
