// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): makes data sources for media files.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent,
            TransferListener<? super DataSource> listener) {
    }
}
