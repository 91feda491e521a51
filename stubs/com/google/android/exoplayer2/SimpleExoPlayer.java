// Stand-in for the ExoPlayer 2.8 library, which is not available here (Maven Central only has 2.14+,
// which lacks this API): a plain player that renders nothing. It reads the media's duration with
// MediaMetadataRetriever, keeps a play position that runs on SystemClock.uptimeMillis(), and
// reports state changes (READY, ENDED) to its listeners on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private volatile long durationMs = C.TIME_UNSET;
    // The position is positionMs at time anchorMs, plus the time since then while playing.
    private long positionMs;
    private long anchorMs = SystemClock.uptimeMillis();
    private float volume = 1f;
    private boolean released;

    private Runnable readyTask;
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            anchorMs = SystemClock.uptimeMillis();
            changeState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        handler.removeCallbacks(endTask);
        if (readyTask != null) {
            handler.removeCallbacks(readyTask);
        }
        positionMs = resetPosition ? 0 : getCurrentPosition();
        anchorMs = SystemClock.uptimeMillis();
        // Real ExoPlayer moves to BUFFERING after prepare and reports it; this stub never enters
        // BUFFERING, so listeners see READY or nothing, and, unlike the library, onTracksChanged
        // is never called.
        state = STATE_IDLE; // not reported: the app re-prepares on IDLE
        durationMs = C.TIME_UNSET;
        final Uri uri = mediaSource instanceof ExtractorMediaSource
                ? ((ExtractorMediaSource) mediaSource).getUri() : null;
        readyTask = new Runnable() {
            @Override
            public void run() {
                long duration = readDuration(uri);
                if (duration < 0) {
                    return; // stays without READY, duration unknown
                }
                durationMs = duration;
                positionMs = Math.min(positionMs, duration);
                anchorMs = SystemClock.uptimeMillis();
                changeState(STATE_READY);
                scheduleEnd();
            }
        };
        handler.post(readyTask);
    }

    private long readDuration(Uri uri) {
        if (uri == null) {
            return C.TIME_UNSET;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null) {
                retriever.setDataSource(uri.toString()); // a plain file path
            } else if ("file".equals(scheme)) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? C.TIME_UNSET : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    /** Sets the state and, if it really changed, tells the listeners (posted to the main looper). */
    private void changeState(int newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        final boolean pwr = playWhenReady;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(pwr, newState);
                }
            }
        });
    }

    private boolean isPlaying() {
        return playWhenReady && state == STATE_READY && !released;
    }

    /** Schedules ENDED for when playing reaches the end; cancels it when not playing. */
    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (isPlaying() && durationMs >= 0) {
            handler.postDelayed(endTask, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    @Override
    public void addListener(EventListener listener) {
        if (!released && listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady == this.playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        if (!released) {
            scheduleEnd();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long position) {
        positionMs = clamp(position);
        anchorMs = SystemClock.uptimeMillis();
        if (released) {
            return;
        }
        // Seeking back from ENDED goes straight to READY here, where ExoPlayer would pass through
        // BUFFERING first.
        if (state == STATE_ENDED && positionMs < durationMs) {
            changeState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public void seekTo(int windowIndex, long position) {
        // The window index is ignored, unlike ExoPlayer, which seeks within the given window.
        seekTo(position);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += SystemClock.uptimeMillis() - anchorMs;
        }
        return clamp(position);
    }

    private long clamp(long position) {
        position = Math.max(0, position);
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    public void setVolume(float volume) {
        // The volume is only stored, since nothing is played, whereas ExoPlayer applies it to the
        // audio output.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Stops the timers and forgets the listeners; nobody is notified. */
    @Override
    public void release() {
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.uptimeMillis();
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
