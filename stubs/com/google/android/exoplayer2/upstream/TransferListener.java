// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): hears about data transfers of a source of type S.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
