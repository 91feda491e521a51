/*
 * Lets the user mark a start and end point on a slice seek bar over a video played by ExoPlayer,
 * previews that range, and then cuts it with an ffmpeg process into a new MP4 under external
 * storage. onCreate reads the file path from the intent, or takes a retained VideoPlayerState, and
 * prepares the player. Several runnables repost themselves on the main handler until the player's
 * ready event sets mediaplayerisready, and only then touch positions. A Handler subclass polls the
 * position every 50 ms and pauses playback at the right thumb. The cut runs in an AsyncTask that
 * turns ffmpeg's stderr "time=" lines into a percentage, then hands the output path to
 * AddMusicActivity, either at once or, if the activity was paused meanwhile and from_main is 1, on
 * the next resume.
 */
package mglp.addaudio.tovideo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.videolib.libffmpeg.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State lives in fields shared by the UI callbacks, the self-reposting runnables and the cut task;
 * everything runs on the main thread except doInBackground and the durationToProgress calls it
 * makes.
 */
public class VideoEdit extends Activity {
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private ExoPlayer exoplayer;
    VideoSliceSeekBar videoSliceSeekBar;
    private DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay;
    private Timeline.Window window;
    /**
     * Restore values for the first prepare: window index, position in milliseconds and the play
     * flag, filled by videoviewinitialization from the saved bundle or set to 0, 0 and true.
     */
    private long playbackPosition;
    private int currentWindow;
    private boolean playWhenReady;
    /**
     * End of the selection as text from getTimeForTrackFormat, set from the full duration on the
     * ready event and from the right thumb on each drag.
     */
    String endTime;
    private TrackGroupArray lastSeenTrackGroupArray;
    private PlayerView playerView;
    private TextView textViewLeft, textViewRight;
    /**
     * Clip length in milliseconds read from the file's metadata, also used as the seek bar maximum
     * after each play or pause tap.
     */
    private long duration;
    MediaPlayer mp;
    /**
     * Bundle keys read back in videoviewinitialization when the activity is recreated with saved
     * state.
     */
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private ArrayList<String> format_items_list;
    Dialog openDialog;
    int leftMark;
    /**
     * Turned true only by the player's STATE_READY event; the waiting runnables keep reposting,
     * and playpausevideo refuses to start playback, until then.
     */
    private boolean mediaplayerisready = false;
    /**
     * Whether the right thumb has already been set to the full duration.
     */
    int rightInitialized = 0;
    /**
     * Holds the last argument passed to getTimeForTrackFormat; being static, it is shared by every
     * instance.
     */
    static int temptime;
    int rightProgress;
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    /**
     * True after playpausevideo(false); this ends the reposting of the run loop.
     */
    private boolean videoispause = false;
    private TextView detailView;
    private boolean videoComplete = false;
    private VideoView videoView;
    private boolean activitypause = false;
    static String old_path;


    int dur = 0;

    /**
     * Destroys the interstitial ad loaded in onCreate so its resources go with the activity.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit);
        loadFacebookInterstitial();

        toolbar = findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25);
        }
        txt_title = findViewById(R.id.txt_title);

        font = Typeface.createFromAsset(getAssets(), "font/titlettf.ttf");
        txt_title.setTypeface(font);
        // Binds the player view, labels, seek bar and buttons; it must run before any of those
        // fields are used below.
        findviewbyid_new();
        videoControlBtn.setImageResource(R.drawable.play);
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");


        // On a configuration change the retained VideoPlayerState comes back here with the file
        // name and the chosen start and stop; otherwise the intent supplies the file path and the
        // "from" flag that onResume checks later.
        Object data = getLastNonConfigurationInstance();
        if (data != null) {
            videoPlayerState = (VideoPlayerState) data;
        } else {

            Bundle bundle = getIntent().getExtras();
            videoPlayerState.setFilename(bundle.getString("videofilename"));
            path = bundle.getString("videofilename");
            from_main = bundle.getInt("from");

        }
        // Order matters: videoviewinitialization creates the bandwidth meter and data source
        // factory that initializePlayer needs, and initializePlayer needs path from the intent.
        videoviewinitialization(savedInstanceState);
        initializePlayer();
        // Checks the file's duration metadata and opens the unsupported-video dialog when it is
        // missing or zero.
        Videodetail(path);
        videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Only dragging the left thumb moves the player, so the preview shows the new
                // start frame; dragging the right thumb just updates the end values.
                if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBar.SELECT_THUMB_LEFT) {
                    exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                }
                textViewLeft.setText(formatTimeUnit(leftThumb));
                textViewRight.setText(formatTimeUnit(rightThumb));


                // Start and stop in milliseconds go into videoPlayerState, which CompressTask
                // reads to build the ffmpeg range; the text forms are for display, for example
                // "00:01:35" for 95,400 ms.
                startTime = getTimeForTrackFormat(leftThumb, true);

                videoPlayerState.setStart(leftThumb);
                endTime = getTimeForTrackFormat(rightThumb, true);
                videoPlayerState.setStop(rightThumb);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoControlBtn.setOnClickListener(onclickplayvideo);

        trimMode = "2";

        done.setOnClickListener(trimClickListener());

    }

    /**
     * Sets the icon from the player state before the toggle: a playing player gets the play icon
     * because it is about to pause, a paused one gets the pause icon; performVideoViewClick then
     * does the toggle itself.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (exoplayer != null) {
                if (exoplayer.getPlayWhenReady()) {
                    videoControlBtn.setImageResource(R.drawable.play);

                } else {

                    videoControlBtn.setImageResource(R.drawable.ic_pause);
                }

            } else {
                videoControlBtn.setImageResource(R.drawable.ic_pause);
            }


            performVideoViewClick();
        }
    };


    /**
     * Toggles playback inside the selection. When paused, playback resumes from the current
     * position unless that is at or past the right thumb, in which case it restarts from the left
     * thumb; with thumbs at 10,000 and 30,000 and the position at 30,000, playback restarts at
     * 10,000.
     */
    private void performVideoViewClick() {

        if (exoplayer.getPlayWhenReady()) {
            Log.e("extratsk", "ontouch if : ");

            // Seeking to the current position pins the frame where playback stopped.
            exoplayer.seekTo(exoplayer.getCurrentPosition());
            playpausevideo(false);
            videoControlBtn.setVisibility(View.VISIBLE);
            videoSliceSeekBar.removeVideoStatusThumb();
            // Unblocking lets the user drag the thumbs again while paused.
            videoSliceSeekBar.setSliceBlocked(false);
        } else {

            if (exoplayer.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {

                videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());

            } else {
                videoSliceSeekBar.videoPlayingProgress((int) exoplayer.getCurrentPosition());

                exoplayer.seekTo(exoplayer.getCurrentPosition());

            }

            playpausevideo(true);
            // Starts the 50 ms position polling that stops playback at the right thumb.
            videoStateObserver.startVideoProgressObserving();

        }
        // After each tap the duration is read again from the file and becomes the seek bar
        // maximum, and Videodetail repeats the unsupported-file check.
        duration = videoduration(path);
        videoSliceSeekBar.setMaxValue((int) duration);
        Videodetail(path);
    }

    private View.OnClickListener trimClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ExoPlayer reports a negative duration (C.TIME_UNSET) while the length is
                // unknown, so the cut is refused and the user is sent back to MainActivity.
                if (exoplayer.getDuration() < 0) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.layout_video_null, null);
                    openDialog = new Dialog(VideoEdit.this, R.style.AlertDialogCustom);
                    openDialog.setContentView(view);
                    openDialog.setCancelable(false);

                    final TextView textViewOk = openDialog.findViewById(R.id.vok);
                    openDialog.show();
                    textViewOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            openDialog.dismiss();
                            Intent backintent = new Intent(VideoEdit.this, MainActivity.class);
                            startActivity(backintent);
                            finish();
                        }
                    });
                } else {

                    // Playback is paused first so the preview does not keep running while ffmpeg
                    // cuts the file.
                    playpausevideo(false);
                    // The task's constructor runs here on the main thread, then onPreExecute shows
                    // the progress dialog.
                    new CompressTask().execute();
                }

            }
        };
    }


    /**
     * Stops playback, opens MainActivity and finishes this activity instead of simply returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {


        exoplayer.setPlayWhenReady(false);
        startActivity(new Intent(VideoEdit.this, MainActivity.class));
        finish();

    }

    private void findviewbyid_new() {
        playerView = findViewById(R.id.exoplayer);
        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        done = findViewById(R.id.done);

        videoControlBtn = findViewById(R.id.play);
        videoView = findViewById(R.id.videoView1);
        videoSliceSeekBar = findViewById(R.id.seek_bar);
        back = findViewById(R.id.back);
    }


    /**
     * Chooses the restore values and builds the bandwidth meter, data source factory and timeline
     * window that initializePlayer uses; a null bundle means a fresh start at window 0, position
     * 0, playing when ready.
     */
    private void videoviewinitialization(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = 0;
            playbackPosition = 0;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter doubles as the transfer listener, so it sees the bytes read from the
        // file.
        mediaDataSourceFactory = new DefaultDataSourceFactory(VideoEdit.this, Util.getUserAgent(VideoEdit.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
    }

    /**
     * Creates the player with an adaptive track selector, attaches it to the view with the
     * built-in controls hidden, and prepares an extractor source for path.
     */
    private void initializePlayer() {
        playerView.setUseController(false);
        playerView.requestFocus();

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        lastSeenTrackGroupArray = null;


        exoplayer = ExoPlayerFactory.newSimpleInstance(
                VideoEdit.this,
                trackSelector);


        playerView.setPlayer(exoplayer);
        // The path is decoded first so that percent-escaped characters become plain characters
        // before Uri.parse.
        String uriString = Uri.decode(path);


        Uri uri = Uri.parse(uriString);
        MediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
        exoplayer.addListener(new PlayerEventListener());

        // When a window index is known, the player seeks to the saved position first and prepare
        // is told not to reset it, because its resetPosition argument is then false.
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            exoplayer.seekTo(currentWindow, playbackPosition);
        }
        exoplayer.prepare(mediaSource, !haveStartPosition, false);

        // Starts the wait loop that places the thumbs once the player is ready.
        handler.postDelayed(runnableThread, 0);

    }

    /**
     * Reposts itself with no delay until STATE_READY sets mediaplayerisready, then puts the right
     * thumb at the full duration and the left thumb at the current position, and stops reposting.
     */
    Runnable runnableThread = new Runnable() {
        @Override
        public void run() {

            VideoEdit.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (mediaplayerisready) {
                        videoSliceSeekBar.setRightProgress((int) exoplayer.getDuration());
                        videoSliceSeekBar.setLeftProgress((int) exoplayer.getCurrentPosition());


                    } else {
                        handler.postDelayed(runnableThread, 0);
                    }

                }
            });

        }
    };

    @Override
    protected void onResume() {
        // check_pause is cleared so that a cut finishing while the screen is visible opens the
        // next screen directly, and the shown percentage restarts at 0.
        check_pause = 0;

        percen = 0;

        // A cut that finished while paused, when onPostExecute skipped the launch because
        // check_pause was 1, is forwarded here, but only when the screen was opened with "from"
        // set to 1.
        if (compressDone == 1 && from_main == 1) {
            Intent intent = new Intent(this, AddMusicActivity.class);
            intent.putExtra("videoFilePath", out_path);
            intent.putExtra("isfrommain", "0");

            startActivity(intent);
            finish();
        } else {
            Log.e("onresume", "enter : ");
            if (exoplayer != null && activitypause) {
                initializePlayer();
                activitypause = false;

            }
            // Waits for the ready state, then restarts the preview from the left thumb.
            handler.postDelayed(onResumeRunnableThread, 0);

        }
        super.onResume();
    }

    /**
     * Reposts itself until the player is ready, then moves the playing cursor and the player to
     * the left thumb and starts position polling.
     */
    Runnable onResumeRunnableThread = new Runnable() {
        @Override
        public void run() {
            VideoEdit.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaplayerisready) {
                        videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                        exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());

                        videoStateObserver.startVideoProgressObserving();

                    } else {
                        handler.postDelayed(onResumeRunnableThread, 0);
                    }
                }
            });


        }
    };
    /**
     * Reposts itself with no delay on the main thread for as long as videoispause is false;
     * playpausevideo(false) ends the loop.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            VideoEdit.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (videoispause) {
                    } else {
                        handler.postDelayed(run, 0);
                    }

                }
            });
        }
    };

    /**
     * Re-prepares the source on idle, sizes the seek bar on ready, and rewinds to the left thumb
     * on end.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:




                    // Idle is the state before prepare and after an error, so the same source is
                    // built again and prepared with the stored restore position.
                    String uriString = Uri.decode(path);
                    Uri uri = Uri.parse(uriString);

                    MediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);

                    boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        exoplayer.seekTo(currentWindow, playbackPosition);
                    }
                    exoplayer.prepare(mediaSource, !haveStartPosition, false);


                    break;

                case Player.STATE_BUFFERING:
                    Log.d("stageee", "onPlayerStateChanged_buffer: ");
                    break;

                case Player.STATE_READY:
                    check_buffer = true;

                    Log.d("alkakakakaaka", "onPlayerStateChanged___state_ready: ");
                    // On ready, the full duration becomes the default end text and the seek bar
                    // maximum.
                    endTime = getTimeForTrackFormat((int) exoplayer.getDuration(), true);


                    videoSliceSeekBar.setMaxValue((int) exoplayer.getDuration());

                    if (rightInitialized == 0) {
                        videoSliceSeekBar.setRightProgress((int) exoplayer.getDuration());
                        Log.e("extratsk", "if ready : " + exoplayer.getDuration());
                        rightInitialized = 1;
                    }
                    if (rightInitialized == 1) {
                        Log.e("extratsk", "ekse ready : " + rightProgress);

                        videoSliceSeekBar.setRightProgress(rightProgress);
                    }
                    exoplayer.seekTo(exoplayer.getCurrentPosition());
                    // This releases the waiting runnables and lets playpausevideo start playback.
                    mediaplayerisready = true;

                    break;

                // At the end of the file playback stops, the icon returns to play and the player
                // rewinds to the left thumb, so the next play repeats the selection.
                case ExoPlayer.STATE_ENDED:


                    exoplayer.setPlayWhenReady(false);

                    videoControlBtn.setImageResource(R.drawable.play);
                    exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());

                    break;
            }
        }
    }

    /**
     * Reads the duration with MediaMetadataRetriever; a missing or "0" value opens a
     * non-cancelable dialog whose OK returns to MainActivity. Otherwise it stores the duration and
     * scans the tracks for a video frame rate, with 25 as the default.
     */
    private void Videodetail(String fileName) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Failures here are swallowed, leaving the duration check below to decide.
            mediaMetadataRetriever.setDataSource(VideoEdit.this, Uri.fromFile(new File(fileName)));
        } catch (Exception e) {
        }

        String durationString = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Log.d("kaksksksk___", "Videodetail: " + durationString);


        if ((durationString == null) || (durationString.equalsIgnoreCase("0"))) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.layout_video_null, null);
            openDialog = new Dialog(this, R.style.AlertDialogCustom);
            openDialog.setContentView(view);
            openDialog.setCancelable(false);

            final TextView textViewOk = openDialog.findViewById(R.id.vok);
            final TextView textViewMsg = openDialog.findViewById(R.id.textmsg);
            textViewMsg.setText("Check May be Video is Not Supported");
            openDialog.show();
            textViewOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openDialog.dismiss();
                    Intent backintent = new Intent(VideoEdit.this, MainActivity.class);
                    startActivity(backintent);
                    finish();
                }
            });

        } else {
            // The metadata duration is in milliseconds; for example "95400" gives 95,400.
            duration = Long.parseLong(durationString);

            String height = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            MediaExtractor extractor = new MediaExtractor();
            int frameRate = 25;
            try {
                extractor.setDataSource(fileName);
                int numTracks = extractor.getTrackCount();
                // The last video track that carries KEY_FRAME_RATE sets the frame rate.
                for (int i = 0; i < numTracks; ++i) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);

                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The extractor is released on every path, the IOException one included.
                extractor.release();
            }
        }


    }


    /**
     * Returns the length in milliseconds from metadata; if that is null, it prepares a MediaPlayer
     * on the file, reads the duration, and releases the player.
     */
    private long videoduration(String fileName) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(fileName);
        } catch (Exception e) {
        }
        String durationString = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (durationString != null) {
            // The value is trimmed before parsing, so " 95400" gives 95,400.
            return Long.parseLong(durationString.trim());
        } else {
            mp = new MediaPlayer();
            try {
                mp.setDataSource(fileName);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int millis = mp.getDuration();

            mp.release();
            return millis;
        }
    }


    /**
     * Formats milliseconds as hh:mm:ss and records the argument in temptime: 95,400 ms gives hours
     * 0, minutes 1 and seconds (95,400 − 60,000) / 1000 = 35, which with fixedDigits true becomes
     * "00:01:35".
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean fixedDigits) {
        temptime = timeInMills;
        String finalTimerString = "";
        String secondsString = "";
        int hours = timeInMills / (1000 * 60 * 60);
        int minutes = timeInMills / (1000 * 60);
        // Seconds are the remainder after whole minutes, so they stay within 0 to 59.
        int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;

        finalTimerString = finalTimerString + (fixedDigits && (hours < 10) ? "0" : "") + hours + ":";

        secondsString = (fixedDigits && (minutes < 10) ? "0" : "") + minutes % 60;

        finalTimerString = finalTimerString + secondsString + ":";

        // Seconds below 10 get a leading zero whatever fixedDigits says.
        if (seconds < 10) secondsString = "0";
        else secondsString = "";

        finalTimerString = finalTimerString + secondsString + seconds;
        return finalTimerString;
    }


    /**
     * A start request is ignored until the player has reached STATE_READY; a pause request always
     * applies and switches the icon back to play.
     */
    public void playpausevideo(Boolean isPlay) {


        if (isPlay) {
            if (mediaplayerisready) {
                exoplayer.setPlayWhenReady(true);
                videoControlBtn.setBackground(null);
                videoispause = false;
                videoComplete = false;
                // Starts the run loop, which keeps reposting until the next pause.
                handler.postDelayed(run, 0);
            }
        } else {
            exoplayer.setPlayWhenReady(false);
            videoControlBtn.setImageResource(R.drawable.play);
            videoispause = true;

        }


    }

    /**
     * Marks the activity as paused so a cut that finishes in the background does not open the next
     * screen, then pauses playback and stores the position in videoPlayerState.
     */
    @Override
    protected void onPause() {

        super.onPause();
        check_pause = 1;

        if (pd != null) {
            if (pd.isShowing()) {
            }
        }
        playpausevideo(false);
        videoPlayerState.setCurrentTime((int) exoplayer.getCurrentPosition());


    }

    Boolean isPlay = false;
    TextView txt_title;

    /**
     * Runs the ffmpeg cut off the main thread and shows a progress dialog that is updated from
     * ffmpeg's output.
     */
    private class CompressTask extends AsyncTask<Void, Void, Void> {

        public CompressTask() {
            // Requests the activity's managed dialog with id LOADING_DIALOG as soon as the task
            // object is created, before onPreExecute.
            showDialog(LOADING_DIALOG);

        }


        String inputFileName;
        private String outputformat;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user waits for the cut; percen is usually 0
            // here because onResume reset it.
            pd = new ProgressDialog(VideoEdit.this);
            pd.setMessage("Creating Video ... " + String.format("%.0f", percen) + "%");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            inputFileName = videoPlayerState.getFilename();
            // Output goes to a temp folder, named by string resources, under external storage; the
            // folder is created if missing.
            out_path = Environment.getExternalStorageDirectory().toString() +
                    File.separator +
                    getResources().getString(R.string.app_folder_name)
                    + File.separator +
                    getResources().getString(R.string.tempvideo);

            final File dir = new File(out_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The timestamp in the name keeps each cut distinct, for example cut_video followed by
            // the current milliseconds and .mp4.
            out_path = out_path + File.separator + "cut_video" +
                    System.currentTimeMillis() + ".mp4";

            // Start and length are passed to ffmpeg in seconds: a start of 12,000 ms and a stop of
            // 40,000 ms give "12" and 40 − 12 = "28".
            String strtusingtrim = String.valueOf(videoPlayerState.getStart() / 1000);

            String timecutusingtrim = String.valueOf((videoPlayerState.getStop() / 1000) - (videoPlayerState.getStart() / 1000));
            String[] cmd = {};


            // The command is built only when with_audio is false, its initial value; -ss before -i
            // seeks in the input, -t limits the output length, and -y overwrites an existing
            // output.
            if (!with_audio) {

                cmd = new String[]{FileUtils.getFFmpeg(VideoEdit.this),
                        "-y",
                        "-ss",
                        strtusingtrim,
                        "-t",
                        timecutusingtrim,
                        "-i",
                        inputFileName,
                        "-c:v", "libx264",
                        "-c:a",
                        "aac",
                        "-vcodec",
                        "mpeg4",
                        "-crf",
                        "25",
                        "-preset",
                        "ultrafast",
                        out_path};
            }
            System.gc();
            Process process = null;
            try {
                // The first element is the ffmpeg executable from FileUtils.getFFmpeg; each array
                // element is one argument, so no shell quoting is involved.
                process = Runtime.getRuntime().exec(cmd);


                // ffmpeg writes its progress to stderr, which is read line by line until the
                // process completes, and each line goes to durationToProgress.
                while (!com.videolib.libffmpeg.Util.isProcessCompleted(process)) {
                    BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = buf.readLine()) != null) {
                        if (line != null) {
                            Log.d("pathh___", "doInBackground: " + video_size(out_path));
                            durationToProgress(line);
                            Log.d("line_null_check", "doInBackground: " + line);
                        }
                    }
                    Log.d("pathh___", "doInBackground_outside: " + video_size(out_path));
                }
                // A failed run keeps no partial cut, so the next screen finds no video to take.
                if (process.exitValue() != 0) {
                    new File(out_path).delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The process is destroyed whatever happened, including an IOException from exec.
                com.videolib.libffmpeg.Util.destroyProcess(process);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        /**
         * Runs on the main thread after the cut: it closes the dialog, asks the media scanner to
         * index the output file, and sets compressDone.
         */
        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();

            outputformat = out_path.substring(out_path.lastIndexOf(".") + 1);

            File f = new File(out_path);
            MediaScannerConnection.scanFile(VideoEdit.this, new String[]{f.getAbsolutePath()}, new String[]{outputformat}, null);
            Log.d("out__puttt", "onPostExecute: " + outputformat);
            Log.d("out__puttt", "onPostExecute: " + out_path);
            compressDone = 1;
            // If the activity is paused, the launch is left to onResume, which checks
            // compressDone.
            if (check_pause != 1) {
                Intent intent = new Intent(VideoEdit.this, AddMusicActivity.class);
                intent.putExtra("videoFilePath", out_path);
                startActivity(intent);

            }

        }
    }

    String out_path = null;
    String path = null;
    boolean with_audio = false;

    /**
     * Matches ffmpeg progress text such as "time=00:00:47.70"; the unescaped dot matches any
     * character.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Last percentage from durationToProgress, returned for lines that carry no time.
     */
    int last = 0;
    /**
     * Percentage shown in the progress dialog, written on the main thread by updateInMili.
     */
    double percen = 0;

    /**
     * Formats the current size of the file at path for logging; File.length gives 0 for a missing
     * file, which getFileSize turns into "0".
     */
    String video_size(String path) {
        File file = new File(path);
        String fileSizeInBytes = getFileSize(file.length());
        Log.d("filesize___", "video_size: " + fileSizeInBytes);


        return fileSizeInBytes;
    }


    /**
     * Picks the unit from the base-1024 logarithm of the size: 1,536 bytes gives log10(1536) /
     * log10(1024) ≈ 1.06, so group 1, and 1536 / 1024 = 1.5 is shown as "1.5 KB"; a size of 0 or
     * less gives "0".
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    // Reads the "time=hh:mm:ss.xx" progress that ffmpeg prints and turns it into a percentage
    private int durationToProgress(String line) {
        // The pattern is compiled on every call; several time values in one line are each handled
        // in turn, and the last one sets the returned progress.
        Pattern pattern = Pattern.compile(timeRe);

        Matcher matcher = pattern.matcher(line);
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            int progress = 0;
            while (matcher.find()) {
                String group = matcher.group();
                int index = group.lastIndexOf('=');
                String time = group.substring(index + 1);
                String[] timeArray = time.split(":");
                // Hours, minutes and seconds are summed into seconds, so "00:00:47.70" gives 47.7.
                float totalSecond = Float.valueOf(timeArray[0]) * 3600 + Float.valueOf(timeArray[1]) * 60 + Float.valueOf(timeArray[2]);
                Log.e("time", "totalSecond:" + totalSecond);

                // The total comes from the player's duration in whole seconds, so a 95,400 ms clip
                // counts as 95. It also sets durationSeconds, which updateInMili reads.
                String duration = String.valueOf(exoplayer.getDuration() / 1000);
                Log.d("duration___", "durationToprogtess__1: " + duration);

                durationSeconds = Integer.parseInt(duration);
                Log.d("duration___", "durationToprogtess__2: " + durationSeconds);
                // With 47.7 s done of a 95 s clip, progress is (int)(100 × 47.7 / 95) = 50.
                progress = (int) (100.0F * totalSecond / durationSeconds);
                Log.d("duration___", "durationToprogtess__3: " + progress);

                // The dialog text is updated on the main thread from this background call.
                updateInMili(totalSecond);
            }
            last = progress;
            return progress;
        } else {
            Log.e("time", "not contain time " + line);
            return last;
        }
    }

    /**
     * Posts to the main looper because the dialog may only be touched there. The text shows the
     * elapsed share plus 15, capped at 100: 47.7 of 95 seconds gives 50.2 + 15 = 65.2, shown as
     * "65%", and any share above 85 shows 100.
     */
    private void updateInMili(final float time) {


        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("pwpwpww", "run: " + time);
                Log.d("pwpwpww", "run: " + time);

                percen = (time * 100.0) / durationSeconds;
                Log.d("pwpwpww", "run: " + time);


                if (percen + 15 > 100) {
                    percen = 100;
                } else {
                    percen = percen + 15;
                }

                pd.setMessage("Creating Video... " + String.format("%.0f", percen) + "%");


            }
        });


    }

    /**
     * Clip length in whole seconds from the player, set by durationToProgress and read by
     * updateInMili.
     */
    private float durationSeconds;
    /**
     * Carries the file name, the selected start and stop in milliseconds and the last position; it
     * is the object retained across configuration changes.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();

    /**
     * Formats milliseconds as mm:ss for the thumb labels; minutes do not wrap at an hour, so
     * 3,725,000 ms gives "62:05".
     */
    public String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d",


                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }


    /**
     * Static, so the value from the launching intent stays after the activity is recreated in the
     * same process.
     */
    static int from_main;
    /**
     * Set to 1 from onPause until onResume; onPostExecute checks it before opening the next
     * screen.
     */
    int check_pause = 0;
    /**
     * Set to 1 once a cut has finished, so onResume can forward its output.
     */
    int compressDone = 0;
    String startTime = "00";
    String trimMode;


    /**
     * Hands videoPlayerState to the next instance on a configuration change; onCreate reads it
     * back with getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }


    /**
     * This variable holds the value on which dialog we have to launch,
     */
    protected final int LOADING_DIALOG = 1;


    LinearLayout done, back;


    ProgressDialog pd;

    /**
     * Created during field initialization on the main thread, so the runnables posted to it run
     * there.
     */
    Handler handler = new Handler();


    Toolbar toolbar;
    Typeface font;
    ImageView videoControlBtn;


    boolean check_buffer = false;


    private InterstitialAd interstitialAd;

    /**
     * Creates the interstitial with the placement id from string resources and starts loading it;
     * all listener callbacks are empty.
     */
    void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_Interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only if it has loaded and has not been invalidated; otherwise it
     * returns quietly.
     */
    void showFacebookInterstitial() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }


    /**
     * Polls playback every 50 ms for as long as the player should play and has not reached the
     * right thumb.
     */
    private class StateObserver extends Handler {

        /**
         * Guards against two polling chains: startVideoProgressObserving sends a message only when
         * none is pending.
         */
        private boolean alreadyStarted = false;

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that the delayed runnable can start the next round.
            alreadyStarted = false;

            videoSliceSeekBar.videoPlayingProgress((int) exoplayer.getCurrentPosition());
            // Stopping rule: once the position reaches the right thumb, for example 30,000 in a
            // 10,000 to 30,000 selection, playback is paused and the play button is shown.
            if (exoplayer.getPlayWhenReady() && exoplayer.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (exoplayer.getPlayWhenReady()) {

                    playpausevideo(false);
                    videoControlBtn.setVisibility(View.VISIBLE);

                }
                // The slice is unblocked and the progress thumb removed both at the end of the
                // range and after the user paused.
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();

            }
        }

        /**
         * Re-enters startVideoProgressObserving 50 ms later, which sends the next message.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

    }

    /**
     * Built during field initialization, so it handles its messages on the main thread that
     * creates the activity.
     */
    private StateObserver videoStateObserver = new StateObserver();

}
