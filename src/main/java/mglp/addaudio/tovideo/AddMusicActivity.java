/*
 * Previews a video with ExoPlayer, lets the user trim a range of it on one slice seek bar and, if
 * wanted, pick a music track that is trimmed on a second bar and played through a MediaPlayer,
 * then exports the result with an ffmpeg binary run as a child process. Picking music goes through
 * MusicListActivity and onActivityResult, which sets audioPathName and clears mute; the clear and
 * remove buttons set mute back. On export, mute picks the path: with mute set, MixAudioToVideo
 * copies the video range without sound; otherwise cutaudio first writes a trimmed mp3 and its
 * onPostExecute starts MixAudioToVideo to lay that mp3 under the video. ffmpeg's stderr is parsed
 * for time stamps that drive the progress dialog, whose cancel button kills the process and
 * deletes partial output. A successful file opens in VideoViewActivity after one second, or in
 * onResume when the screen was paused.
 */
package mglp.addaudio.tovideo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddMusicActivity extends AppCompatActivity {

    /**
     * Path of the trimmed mp3 written by cutaudio. MixAudioToVideo reads it inside its amovie
     * filter, so it has to be set before the mix runs; cutaudio's onPostExecute starting the mix
     * gives that order.
     */
    String outputPath_audio = null;
    LinearLayout back;
    /**
     * Set when the ExoPlayer is released, on pause or before the music picker opens. onResume
     * rebuilds the player only while this is true, and onActivityResult clears it after its own
     * rebuild so that a single player is made.
     */
    private boolean activitypause = false;
    /**
     * Command line of the ffmpeg run about to start. Each task rebuilds it just before exec, so it
     * holds the last command built.
     */
    String[] args;
    private TrackGroupArray lastSeenTrackGroupArray;
    ImageView btnAudioRemove;
    ImageView btnCreateVideo;
    ImageView btnMusicClear;
    ImageView cancel_progress;
    private Handler handler;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;
    int left = 0;
    int leftEdge;
    int leftPos;
    VideoSliceSeekBar audioSliceSeekbar;
    CardView audioCard;
    Context mContext;
    MediaPlayer mPlayer;
    private DataSource.Factory mediaDataSourceFactory;
    MediaPlayer mp;
    ImageView openAudioGallary;
    Dialog openDialog;
    ProgressBar dailog_progress;
    VideoSliceSeekBar videoSeekBar;
    TextView text_progress;
    boolean check_vsize = false;
    String startTime = "00";
    String endTime = "";
    private TextView textViewLeft;
    private TextView textViewRight;
    private TextView tvStrartAudio1;
    private TextView tvAudTitle;
    private TextView tvEndAudio1;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Saved by releasePlayer or read from the restored bundle. The gallery click tests it before
     * releasing the player.
     */
    private boolean playWhenReady;
    private PlayerView playerView;
    private ProgressBar progressBar;
    int right_p;
    /**
     * Resume point used by initializePlayer and by the IDLE case. releasePlayer stores it; a
     * currentWindow equal to C.INDEX_UNSET makes prepare reset to the default start instead of
     * seeking.
     */
    private long playbackPosition;
    private int currentWindow;
    private long duration;
    private long videoduration;
    String videodurationstring;
    private boolean shouldAutoPlay;
    int rightEdge;
    int right_thumb;
    int right = 0;
    ImageView videoControlBtn;
    int audio = 0;
    VideoView videoView;
    String videoPath;
    /**
     * Video length in whole seconds. durationToProgress refreshes it from the player on each time
     * match on the worker thread, and updateInMili then reads it on the main thread. It is zero
     * before the first match.
     */
    private float durationSeconds;
    Toolbar toolbar;
    String outputPath = null;
    // The export task and its ffmpeg process, so that cancel can stop them.
    private AsyncTask<Void, Void, Boolean> exportTask;
    private volatile Process exportProcess;
    TextView txt_title;
    Typeface font;
    FFmpeg ffmpeg;
    /**
     * videoLaunched becomes 1 once openVideoRunnable has run. check_pause is 1 between onPause and
     * onResume. Together they defer opening the viewer: if the export ends while paused, the
     * runnable skips the launch and onResume does it instead.
     */
    int videoLaunched = 0;
    int check_pause = 0;
    /**
     * Percent last shown in the progress dialog, written only on the main thread by updateInMili.
     */
    double percen = 0.0d;
    boolean update_audio = false;
    String audioPathName;
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    Uri uri = null;
    Uri selectedAudio;
    FrameLayout rl_video;
    private boolean videoComplete = false;
    /**
     * Matches ffmpeg's progress field, for example time=00:01:30.50. The dot is not escaped, so it
     * matches any single character in that place.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private boolean videoispause = false;
    /**
     * True when the export should drop the video's sound, false once a track is picked. It selects
     * the task chain in mixAudioToVideo and the wording of the progress text, and
     * performVideoViewClick picks the preview volume from audioPathName in the same way.
     */
    boolean mute = true;
    int flag = 0;
    /**
     * Set by StateObserver when playback stops at the right edge of the range. The video seek bar
     * listener and STATE_READY then show the left edge's time rather than the player position, and
     * clear it afterwards.
     */
    boolean video_end = false;
    private int progressValue = 10;
    /**
     * Set on the first STATE_READY. Until then playpausevideo(true) does nothing, so a tap before
     * the video is prepared cannot start playback.
     */
    private boolean mediaplayerisready = false;
    Boolean plypush = false;
    /**
     * Last percent computed by durationToProgress. It is returned again for stderr lines that
     * carry no time stamp.
     */
    int last = 0;
    private InterstitialAd interstitialAd;

    /**
     * Creates the interstitial that is shown after a successful export and starts loading it. The
     * listener callbacks are empty, so showFacebookInterstitial checks the loaded and invalidated
     * state itself before showing it.
     */
    void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_Interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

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
        });

        interstitialAd.loadAd();
    }

    void showFacebookInterstitial() {
        // Only show an ad that has finished loading
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Do not show an invalidated ad
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();

    }

    /**
     * Frees the ad and the music MediaPlayer. The ExoPlayer is released in onPause through
     * releasePlayer.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }

        super.onDestroy();
    }


    public static final int RESULT_LOAD_AUDIO = 1;
    /**
     * Posted one second after a successful export. It clears the dialog, removes any further copy
     * of itself from the handler and sets videoLaunched. It opens the output in VideoViewActivity,
     * shows the ad and finishes only when the activity is not paused; otherwise onResume sees
     * videoLaunched and opens the viewer.
     */
    Runnable openVideoRunnable = new Runnable() {
        public void run() {
            if (AddMusicActivity.this.openDialog != null && AddMusicActivity.this.openDialog.isShowing()) {
                AddMusicActivity.this.dailog_progress.setProgress(0);
            }
            AddMusicActivity.this.openDialog.dismiss();
            AddMusicActivity.this.handler.removeCallbacks(AddMusicActivity.this.openVideoRunnable);
            AddMusicActivity.this.videoLaunched = 1;
            if (AddMusicActivity.this.check_pause != 1) {
                Intent intent = new Intent(AddMusicActivity.this, VideoViewActivity.class);
                intent.putExtra("videofilename", AddMusicActivity.this.outputPath);
                intent.putExtra("isfrommain", "0");
                AddMusicActivity.this.startActivity(intent);
                AddMusicActivity.this.showFacebookInterstitial();
                AddMusicActivity.this.finish();
            }
        }
    };
    /**
     * Polls playback while the video or music plays, started from performVideoViewClick.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Keys of the saved-state bundle that videoviewinitialization reads to restore the resume
     * point.
     */
    private static final String KEY_POSITION = "position";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";

    /**
     * Order matters here. FindByID creates the handler and finds the views before the dialog and
     * listeners use them. videoviewinitialization builds mediaDataSourceFactory and the resume
     * point before initializePlayer needs them. videoPath must be set from the extras before
     * initializePlayer and Videodetail read it. When an instance is retained across a
     * configuration change, the retained VideoPlayerState is reused instead of the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmusic_layout);
        loadFacebookInterstitial();
        this.mContext = this;

        // This local instance, not the ffmpeg field, is the one the cancel listener below captures
        // and uses.
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        FindByID();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.openDialog = new Dialog(this, R.style.AlertDialogCustom);
        this.openDialog.setContentView(inflater.inflate(R.layout.progress_dialog, null));
        this.dailog_progress = this.openDialog.findViewById(R.id.progressBar);
        this.dailog_progress.setProgress(0);
        this.cancel_progress = this.openDialog.findViewById(R.id.cancel_progress);
        this.text_progress = this.openDialog.findViewById(R.id.text_progress);
        this.txt_title = findViewById(R.id.txt_title);
        this.font = Typeface.createFromAsset(getAssets(), "font/titlettf.ttf");
        this.txt_title.setTypeface(this.font);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.toolbar.setElevation(25.0f);
        }
        Object lastCustomNonConfigurationInstance = getLastNonConfigurationInstance();
        if (lastCustomNonConfigurationInstance != null) {
            videoPlayerState = (VideoPlayerState) lastCustomNonConfigurationInstance;
        } else {
            Bundle extras = getIntent().getExtras();
            videoPlayerState.setFilename(extras.getString("videoFilePath"));
            videoPath = extras.getString("videoFilePath");
        }
        videoviewinitialization(savedInstanceState);
        initializePlayer();
        Videodetail(videoPath);
        extratask();
        this.cancel_progress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling stops the export task, kills the running processes, deletes any partial
                // output and returns to MainActivity.
                ffmpeg.killRunningProcesses();
                if (exportTask != null) {
                    exportTask.cancel(true);
                }
                com.videolib.libffmpeg.Util.destroyProcess(exportProcess);
                dailog_progress.setProgress(0);
                openDialog.dismiss();
                if (outputPath != null) {
                    new File(outputPath).delete();
                }
                startActivity(new Intent(AddMusicActivity.this, MainActivity.class));
                finish();
            }
        });
        this.videoSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Which thumb the user is touching decides below whether this change is an edge
                // drag or a playback update.
                int selected = videoSeekBar.getSelectedThumb();
                Log.d("thumb__slect__", "SeekBarValueChanged: " + selected);
                // The left and right thumbs mean the user is dragging a range edge. Playback pauses
                // and both players jump to the left edges so the preview starts where the slice
                // starts.
                if (selected == VideoSliceSeekBar.SELECT_THUMB_LEFT || selected == VideoSliceSeekBar.SELECT_THUMB_RIGHT) {
                    if (audioPathName != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                        }
                        videoControlBtn.setImageResource(R.drawable.play);
                        player.setPlayWhenReady(false);
                        mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                        player.seekTo(videoSeekBar.getLeftProgress());
                        textViewLeft.setText(formatTimeUnit(leftThumb));
                        return;
                    }
                    videoControlBtn.setImageResource(R.drawable.play);
                    player.setPlayWhenReady(false);
                    textViewLeft.setText(formatTimeUnit(leftThumb));
                    player.seekTo(videoSeekBar.getLeftProgress());
                } else if (video_end) {
                    textViewLeft.setText(formatTimeUnit(videoSeekBar.getLeftProgress()));
                    Log.d("check_value__of___", "SeekBarValueChanged: " + (videoSeekBar.getLeftProgress() / 1000));
                } else {
                    videoControlBtn.setBackgroundResource(R.drawable.play);
                    textViewLeft.setText(formatTimeUnit(player.getCurrentPosition()));
                    textViewLeft.setText(formatTimeUnit(leftThumb));
                    textViewRight.setText(formatTimeUnit(rightThumb));
                    // The range used by the export is stored here, in milliseconds;
                    // MixAudioToVideo reads it back from videoPlayerState as the cut start and
                    // stop.
                    videoPlayerState.setStart(leftThumb);
                    videoPlayerState.setStop(rightThumb);
                }
            }
        });
        // Removing the audio goes through the clear-music listener, so both buttons reset the same
        // state.
        this.btnAudioRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mute = true;
                btnMusicClear.performClick();
            }
        });
    }

    @Override
    protected void onPause() {
        // Pausing saves the playback position through releasePlayer and sets check_pause, so an
        // export that finishes now defers opening the viewer. activitypause makes onResume build a
        // new player.
        this.plypush = false;
        this.check_pause = 1;
        this.videoLaunched = 0;
        this.videoControlBtn.setBackgroundResource(R.drawable.play);
        if (this.mPlayer != null && this.mPlayer.isPlaying()) {
            this.mPlayer.pause();
        }
        if (this.player != null) {
            releasePlayer();
            this.player.setPlayWhenReady(false);
            this.progressValue = (int) this.player.getCurrentPosition();
            Log.d("pepepepepvvvvv", "onPause: " + this.progressValue);
            playpausevideo(false);
            this.activitypause = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // If an export finished while the screen was paused, the viewer opens now. Otherwise, when
        // onPause released the player, a new one is built paused and moved to the left edge of the
        // video range.
        this.videoControlBtn.setBackgroundResource(R.drawable.play);
        this.videoControlBtn.setVisibility(View.VISIBLE);
        this.check_pause = 0;
        if (this.videoLaunched == 1) {
            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("videofilename", this.outputPath);
            intent.putExtra("isfrommain", "0");
            startActivity(intent);
            super.onResume();
        } else {
            this.videoControlBtn.setBackgroundResource(R.drawable.play);
            if (this.player != null && this.activitypause) {
                initializePlayer();
                playpausevideo(false);
                this.activitypause = false;
                Log.d("pepeppepepepep", "onResume: " + this.progressValue);
                this.player.seekTo(this.videoSeekBar.getLeftProgress());

            }
            super.onResume();
        }
    }

    private void FindByID() {
        // The handler is created first because openVideoRunnable and playpausevideo post to it.
        this.handler = new Handler();
        this.videoSeekBar = findViewById(R.id.videoSeekBar);
        playerView = findViewById(R.id.player_view);
        this.progressBar = findViewById(R.id.progress);
        this.toolbar = findViewById(R.id.toolbar);
        this.rl_video = findViewById(R.id.rl_video);
        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        this.audioSliceSeekbar = findViewById(R.id.audioSeekBar);
        this.videoView = findViewById(R.id.videoView1);
        this.videoControlBtn = findViewById(R.id.btnPlayVideo);
        this.audioCard = findViewById(R.id.llLinear);
        this.tvStrartAudio1 = findViewById(R.id.tvStartAudio);
        this.tvEndAudio1 = findViewById(R.id.tvEndAudio);
        this.tvAudTitle = findViewById(R.id.tvAudioTitle);
        this.btnAudioRemove = findViewById(R.id.btnAudioRemove);
        this.openAudioGallary = findViewById(R.id.btnAudioSelection);
        this.openAudioGallary.setOnClickListener(this.openAudioGallaryFromSdCard);
        this.btnCreateVideo = findViewById(R.id.btnCreateVideo);
        this.btnCreateVideo.setOnClickListener(this.mixAudioToVideo);
        this.btnMusicClear = findViewById(R.id.btnClearMusic);
        this.btnMusicClear.setOnClickListener(this.onclickClearMusic);
        this.back = findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Position, window and play state are read before release so that initializePlayer can resume
     * from them.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.playbackPosition = this.player.getCurrentPosition();
            this.currentWindow = this.player.getCurrentWindowIndex();
            this.playWhenReady = this.player.getPlayWhenReady();
            this.player.release();
        }
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds; the boolean has no effect. For
     * 125000 ms, toMinutes gives 2 and 125 − 120 leaves 5, so "02:05". Minutes never roll into
     * hours: 3725000 ms gives "62:05".
     */
    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis, boolean z) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_LOAD_AUDIO with RESULT_OK means a track was picked. The player is rebuilt because
        // the gallary click released it before starting the picker.
        if (requestCode == RESULT_LOAD_AUDIO && resultCode == RESULT_OK && intent != null) {
            Log.d("kakkakawww__", "onActivityResult: " + player.getVolume());
            this.mute = false;
            initializePlayer();
            // The player is rebuilt here, so onResume must not build another.
            this.activitypause = false;
            this.player.seekTo(this.videoSeekBar.getLeftProgress());
            this.player.setPlayWhenReady(false);
            this.flag = 1;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.audioCard.getLayoutParams();
            layoutParams.weight = 1.0f;
            this.audioCard.setLayoutParams(layoutParams);
            this.audioCard.setVisibility(View.VISIBLE);
            this.openAudioGallary.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.addpress));
            this.btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.removeunpress));
            this.tvStrartAudio1.setVisibility(View.VISIBLE);
            this.tvEndAudio1.setVisibility(View.VISIBLE);
            this.tvAudTitle.setVisibility(View.VISIBLE);
            this.btnCreateVideo.setVisibility(View.VISIBLE);
            // The audio_name extra from MusicListActivity is used as a file path, both as the
            // MediaPlayer source here and later as the input of the ffmpeg cut.
            this.audioPathName = intent.getStringExtra("audio_name");
            if (this.mPlayer != null) {
                this.mPlayer.release();
            }
            this.mPlayer = new MediaPlayer();
            try {
                this.mPlayer.setDataSource(this.audioPathName);
                this.mPlayer.prepare();
                // The duration is truncated to whole seconds before the test: 4999 ms gives 4 and
                // is rejected, 5000 ms gives 5 and is kept. Rejecting clears audioPathName and
                // sets mute, so the preview and the export fall back to the video's own sound.
                if (this.mPlayer.getDuration() / 1000 < 5) {
                    this.mute = true;
                    this.audioPathName = null;
                    this.mPlayer.stop();
                    this.audioCard.setVisibility(View.GONE);
                    this.openAudioGallary.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.addunpress));
                    this.btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.removepress));
                    Toast.makeText(this, "audio must be more than 5 sec ", Toast.LENGTH_SHORT).show();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The audio slice bar is set to the whole track, from 0 to the duration in
            // milliseconds, with setProgressMinDiff given 5.
            this.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    audioSliceSeekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                        public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                            int selectedSeconds = (audioSliceSeekbar.getRightProgress() - audioSliceSeekbar.getLeftProgress()) / 1000;
                            audioSliceSeekbar.setProgressMinDiff(5);
                            mediaPlayer.setLooping(true);
                            // Only the left thumb moves the playback positions, restarting both
                            // players from their slice starts; the right thumb just updates the
                            // end label.
                            if (audioSliceSeekbar.getSelectedThumb() == VideoSliceSeekBar.SELECT_THUMB_LEFT) {
                                mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                                player.seekTo(videoSeekBar.getLeftProgress());
                                tvStrartAudio1.setText(formatTimeUnit(leftThumb, true));
                            }
                            tvEndAudio1.setText(formatTimeUnit(rightThumb, true));
                            if (player != null && player.getPlayWhenReady()) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    });
                    audioSliceSeekbar.setMaxValue(mPlayer.getDuration());
                    audioSliceSeekbar.setLeftProgress(0);
                    audioSliceSeekbar.setRightProgress(mPlayer.getDuration());
                    audioSliceSeekbar.setProgressMinDiff(5);
                    tvStrartAudio1.setText("00:00");
                    try {
                        tvEndAudio1.setText(formatTimeUnit1(mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            this.mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return true;
                }
            });
            this.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d("compelte", "onCompletion: " + mPlayer.getDuration());

                }
            });
        }
        // RESULT_LOAD_AUDIO with RESULT_CANCELED restores the audio UI to match whether a track was
        // already chosen.
        if (requestCode == RESULT_LOAD_AUDIO && resultCode == RESULT_CANCELED) {
            this.player.seekTo(this.videoSeekBar.getLeftProgress());
            if (audioPathName != "" && audioPathName != null) {
                this.openAudioGallary.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.addpress));
                this.btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.removeunpress));
                this.mute = false;
                this.audioCard.setVisibility(View.VISIBLE);
            } else {
                this.mute = true;
                this.openAudioGallary.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.addunpress));
                this.btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.removepress));
                this.audioCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives "0" for a missing or empty file, since File.length is 0 in both cases. onPostExecute
     * relies on this to tell a failed export.
     */
    String video_size(String path) {
        return getFileSize(new File(path).length());
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at 1 or more. For 1536 bytes,
     * log10(1536) / log10(1024) is about 1.06, so the group is 1. 1536 / 1024 = 1.5, giving "1.5
     * KB". Sizes at or below zero give "0".
     */
    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0d));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(size / Math.pow(1024.0d, digitGroups)) + " " + units[digitGroups];
    }

    // Parses the ffmpeg "time=" output into a percentage of the video duration
    private int durationToProgress(String line) {
        Matcher matcher = Pattern.compile(this.timeRe).matcher(line);
        // A line without "time=" returns the previous percent, so ffmpeg's other output never
        // drops the value back to 0.
        if (TextUtils.isEmpty(line) || !line.contains("time=")) {
            return this.last;
        }
        int progress = 0;
        while (matcher.find()) {
            // Only the text after the last '=', "hh:mm:ss.cc", is split on ':'.
            String[] timeArray = matcher.group().substring(matcher.group().lastIndexOf('=') + 1).split(":");
            float totalSecond = (Float.valueOf(timeArray[0]) * 3600.0f) + (Float.valueOf(timeArray[1]) * 60.0f) + Float.valueOf(timeArray[2]);
            Log.e("time", "totalSecond:" + totalSecond);
            this.durationSeconds = player.getDuration() / 1000;
            // Example: time=00:01:30.50 gives 0·3600 + 1·60 + 30.5 = 90.5 s. A 181000 ms video
            // gives 181 s after the integer division, and 100 · 90.5 / 181 is 50 percent.
            progress = (int) (100.0f * totalSecond / this.durationSeconds);
            updateInMili(totalSecond);
        }
        this.last = progress;
        return progress;
    }

    private void updateInMili(final float time) {
        // Posted to the main looper because this runs on the AsyncTask thread and touches views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                percen = (time * 100.0d) / durationSeconds;
                Log.d("pwpwpww", "run: " + percen);
                // The shown percent is raised 15 points and capped at 100. For 90.5 s of 181 s the
                // raw value 50 shows as 65; at 170 s the raw value is about 93.9, which with 15
                // added passes 100 and shows 100.
                if (percen + 15.0d > 100.0d) {
                    percen = 100.0d;
                } else {
                    percen += 15.0d;
                }
                Log.d("perchaannanaaa", "run: " + percen);
                if (mute) {
                    dailog_progress.setProgress((int) percen);
                    text_progress.setText("Removing Audio..." + String.format("%.0f", percen) + "%");
                } else {
                    dailog_progress.setProgress((int) percen);
                    text_progress.setText("Adding Audio..." + String.format("%.0f", percen) + "%");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both players are paused before going to MainActivity. finish is called before super,
        // which would also finish the activity.
        this.videoControlBtn.setVisibility(View.VISIBLE);
        playpausevideo(false);
        if (this.mPlayer != null && this.mPlayer.isPlaying()) {
            this.mPlayer.stop();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    public void extratask() {

        // Only ACTION_UP toggles playback, and every touch is consumed. The icon is set from the
        // state before the toggle, then performVideoViewClick does the toggle itself.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    Log.d("volummm__", "onTouch_top: " + player.getVolume());
                    progressBar.setVisibility(View.GONE);
                    if (player != null && player.getPlayWhenReady()) {
                        videoControlBtn.setImageResource(R.drawable.play);
                    } else {
                        videoControlBtn.setImageResource(R.drawable.ic_pause);
                    }
                    performVideoViewClick();
                }
                return true;
            }
        });

    }

    /**
     * With a track chosen, the video's sound is turned down so that the MediaPlayer alone is
     * heard; without one, the video plays at full volume. A playing state pauses. A paused state
     * resumes from the current position, or from the left edges when playback is at or past the
     * right edge of the video range. Afterwards the duration and the seek bar maximum are read
     * from the file again.
     */
    private void performVideoViewClick() {
        Log.d("audio_path_name__", "performVideoViewClick: " + audioPathName);

        if (audioPathName == null) {
            player.setVolume(1);
        } else {
            player.setVolume(0);
        }

        if (player.getPlayWhenReady()) {
            if (audioPathName != null) {
                player.seekTo(player.getCurrentPosition());
                playpausevideo(false);
                videoControlBtn.setVisibility(View.VISIBLE);
                videoSeekBar.removeVideoStatusThumb();
                videoSeekBar.setSliceBlocked(false);
                this.videoComplete = false;
                videoControlBtn.setVisibility(View.VISIBLE);
                playpausevideo(false);
                mPlayer.pause();
                audioSliceSeekbar.setSliceBlocked(false);
                audioSliceSeekbar.removeVideoStatusThumb();
                Log.d("check_click_____aaa", "performVideoViewClick___if: " + player.getCurrentPosition());

            } else {
                player.seekTo(player.getCurrentPosition());
                playpausevideo(false);
                videoControlBtn.setVisibility(View.VISIBLE);
                videoSeekBar.removeVideoStatusThumb();
                videoSeekBar.setSliceBlocked(false);
            }
        } else if (audioPathName != null) {
            // The music restarts at its current position, and the polling that keeps both status
            // thumbs in step with the players starts.
            mPlayer.seekTo(mPlayer.getCurrentPosition());
            audioSliceSeekbar.videoPlayingProgress(audioSliceSeekbar.getLeftProgress());
            mPlayer.start();
            videoStateObserver.startVideoProgressObserving();
            Log.d("check_payyyyy__", "performVideoViewClick__if: " + audioPathName);
            // Playback at or past the right edge starts over from both left edges, so the preview
            // always plays inside the chosen ranges.
            if (player.getCurrentPosition() >= videoSeekBar.getRightProgress()) {
                videoSeekBar.videoPlayingProgress(videoSeekBar.getLeftProgress());
                audioSliceSeekbar.videoPlayingProgress(audioSliceSeekbar.getLeftProgress());
                player.seekTo(videoSeekBar.getLeftProgress());
                mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
            } else {
                videoSeekBar.videoPlayingProgress((int) player.getCurrentPosition());
                player.seekTo(player.getCurrentPosition());
            }

            playpausevideo(true);
            videoStateObserver.startVideoProgressObserving();
        } else {
            if (player.getCurrentPosition() >= videoSeekBar.getRightProgress()) {
                videoSeekBar.videoPlayingProgress(videoSeekBar.getLeftProgress());
                player.seekTo(videoSeekBar.getLeftProgress());
            } else {
                videoSeekBar.videoPlayingProgress((int) player.getCurrentPosition());
                player.seekTo(player.getCurrentPosition());
            }
            playpausevideo(true);
            videoStateObserver.startVideoProgressObserving();


        }
        duration = videoduration(videoPath);
        videoSeekBar.setMaxValue((int) duration);
        Videodetail(videoPath);
    }

    /**
     * Same minutes and seconds split as the two-argument form, for the time labels; 90000 ms gives
     * "01:30".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Reads the duration in milliseconds from metadata key 9 (METADATA_KEY_DURATION). If that is
     * missing, it falls back to preparing a MediaPlayer, and gives 0 when that fails too.
     */
    private long videoduration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (Exception e) {


        }
        String dur = Utils.readDurationAndRelease(retriever);
        if (dur != null) {
            // trim removes surrounding whitespace before parsing; Long.parseLong throws
            // NumberFormatException for text that is not a number.
            return Long.parseLong(dur.trim());
        }
        // The fallback player is kept in the mp field and released on both the failure and the
        // success path.
        this.mp = new MediaPlayer();
        try {
            this.mp.setDataSource(path);
            this.mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            this.mp.release();
            return 0;
        }
        long duration = this.mp.getDuration();
        this.mp.release();
        return duration;
    }

    /**
     * Reacts to ExoPlayer state changes. Buffering shows the spinner, idle prepares the source
     * again, ended rewinds both players to their left edges, and ready sets the seek bar range and
     * marks the player ready for playpausevideo.
     */
    class PlayerEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_ENDED:
                    Log.d("redyy__state__", "onPlayerStateChanged___end: " + (player.getCurrentPosition() / 1000));
                    // The music is paused only while it is playing, and it is rewound to its slice
                    // start so the next play begins in step with the video.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                        mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                        audioSliceSeekbar.setSliceBlocked(false);
                        audioSliceSeekbar.removeVideoStatusThumb();
                    }
                    textViewLeft.setText("00:00");
                    videoSeekBar.setLeftProgress(videoSeekBar.getLeftProgress());
                    video_end = false;
                    progressBar.setVisibility(View.GONE);

                    videoispause = true;
                    videoComplete = true;
                    videoControlBtn.setImageResource(R.drawable.play);
                    videoControlBtn.setVisibility(View.VISIBLE);
                    player.setPlayWhenReady(false);
                    progressValue = 10;
                    // The video rewinds to the left edge of its range and stays paused, with
                    // progressValue back to its start value.
                    player.seekTo(videoSeekBar.getLeftProgress());

                    break;
                // IDLE means the player has no prepared source, so the source is prepared again at
                // the saved position. C.INDEX_UNSET for currentWindow means no saved position and a
                // reset.
                case Player.STATE_IDLE: {
                    // Player went idle: prepare the video source again
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(Uri.parse(videoPath));
                    boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        player.seekTo(currentWindow, playbackPosition);
                    }
                    player.prepare(mediaSource, !haveStartPosition, false);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                case Player.STATE_READY:
                    progressBar.setVisibility(View.GONE);

                    Log.d("redyy__state__", "onPlayerStateChanged: " + (player.getCurrentPosition() / 1000));
                    // Duration from the player, in milliseconds, sets the maximum of the video
                    // seek bar each time the player becomes ready.
                    endTime = VideoEdit.getTimeForTrackFormat((int) player.getDuration(), true);
                    videoSeekBar.setMaxValue((int) player.getDuration());
                    if (flag == 0) {
                        videoSeekBar.setRightProgress((int) player.getDuration());
                        flag = 1;
                    }

                    if (flag == 1) {
                        videoSeekBar.setRightProgress(right_thumb);
                    }
                    player.seekTo(player.getCurrentPosition());
                    Log.d("check_video___", "onPlayerStateChanged: " + video_end);
                    if (video_end) {
                        textViewLeft.setText(formatTimeUnit(videoSeekBar.getLeftProgress()));
                        video_end = false;
                    } else {
                        textViewLeft.setText(formatTimeUnit(player.getCurrentPosition()));
                    }
                    // From here on playpausevideo(true) is allowed to start playback.
                    mediaplayerisready = true;
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // The array reference is compared, so repeated callbacks with the same track groups
            // are skipped.
            if (trackGroups != lastSeenTrackGroupArray) {
                trackSelector.getCurrentMappedTrackInfo();
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Polls playback every 50 ms on the main thread, where this Handler was made as an activity
     * field. alreadyStarted stops the polls from stacking: startVideoProgressObserving sends a
     * message only when none is pending, handleMessage clears the flag, and observerWork restarts
     * the poll. Several taps therefore give one chain.
     */
    private class StateObserver extends Handler {
        private boolean alreadyStarted;
        private Runnable observerWork;

        private StateObserver() {
            this.alreadyStarted = false;
            this.observerWork = new Runnable() {
                public void run() {
                    StateObserver.this.startVideoProgressObserving();
                }
            };
        }

        private void startVideoProgressObserving() {
            if (!this.alreadyStarted) {
                this.alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Updates the seek bars and time labels while playing
            this.alreadyStarted = false;
            if (audioPathName != null) {
                tvStrartAudio1.setText(formatTimeUnit(mPlayer.getCurrentPosition()));
                textViewLeft.setText(formatTimeUnit(player.getCurrentPosition()));
                // While the music is inside its slice, both status thumbs follow the players. Once
                // past the right edge, the music jumps back to the slice start, so it loops inside
                // the chosen slice while the video goes on.
                if (mPlayer.getCurrentPosition() <= audioSliceSeekbar.getRightProgress()) {
                    videoSeekBar.videoPlayingProgress((int) player.getCurrentPosition());
                    audioSliceSeekbar.videoPlayingProgress(mPlayer.getCurrentPosition());
                    Log.d("obbebebebe_stateee", "handleMessage__if: " + (mPlayer.getCurrentPosition()));
                } else {
                    mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                    audioSliceSeekbar.setLeftProgress(audioSliceSeekbar.getLeftProgress());

                }
                // Polling stops when the video has been paused or reaches the right edge of its
                // range. If it was still playing, both players pause and the labels show the left
                // edges; in all cases the status thumbs are removed and no further poll is
                // scheduled.
                if (!player.getPlayWhenReady() || player.getCurrentPosition() >= videoSeekBar.getRightProgress()) {
                    if (player.getPlayWhenReady()) {
                        playpausevideo(false);
                        mPlayer.pause();
                        textViewLeft.setText(formatTimeUnit(videoSeekBar.getLeftProgress()));
                        tvStrartAudio1.setText(formatTimeUnit(audioSliceSeekbar.getLeftProgress()));
                        video_end = true;
                        videoControlBtn.setVisibility(View.VISIBLE);
                    }
                    audioSliceSeekbar.setSliceBlocked(false);
                    audioSliceSeekbar.removeVideoStatusThumb();
                    videoSeekBar.setSliceBlocked(false);
                    videoSeekBar.removeVideoStatusThumb();
                } else {
                    postDelayed(this.observerWork, 50);
                }
            } else {
                videoSeekBar.videoPlayingProgress((int) player.getCurrentPosition());
                textViewLeft.setText(formatTimeUnit(player.getCurrentPosition()));

                if (player.getPlayWhenReady() && player.getCurrentPosition() < videoSeekBar.getRightProgress()) {
                    postDelayed(this.observerWork, 50);
                } else if (player.getCurrentPosition() == videoSeekBar.getRightProgress()) {
                    textViewLeft.setText(formatTimeUnit(videoSeekBar.getLeftProgress()));
                } else {
                    if (player.getPlayWhenReady()) {
                        playpausevideo(false);
                        Log.d("calll_check__", "handleMessage__in: " + video_end);
                        textViewLeft.setText(formatTimeUnit(videoSeekBar.getLeftProgress()));
                        video_end = true;
                        videoControlBtn.setBackgroundResource(R.drawable.play);
                        videoControlBtn.setVisibility(View.VISIBLE);
                    }

                    videoSeekBar.setSliceBlocked(false);
                    videoSeekBar.removeVideoStatusThumb();
                }
            }
        }
    }

    /**
     * A fresh start resumes from position 0 in window 0 and a restored bundle uses the saved keys.
     * The data source factory built here is used by initializePlayer and by the IDLE case to make
     * the media source.
     */
    private void videoviewinitialization(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = 0;
            playbackPosition = 0L;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
    }

    /**
     * true starts the video only after the first STATE_READY and starts progressRunnable; false
     * pauses at once and shows the play icon. The music player is not touched here, so callers
     * pause or start it themselves.
     */
    public void playpausevideo(Boolean isvideo) {
        if (isvideo) {
            if (mediaplayerisready) {
                player.setPlayWhenReady(true);

                videoControlBtn.setBackground(null);
                videoispause = false;
                videoComplete = false;
                this.handler.postDelayed(this.progressRunnable, 0);
            }
        } else {
            player.setPlayWhenReady(false);
            videoControlBtn.setImageResource(R.drawable.play);

            videoispause = true;
        }
    }


    /**
     * Reposts itself with no delay through runOnUiThread while videoispause is false;
     * playpausevideo(false) sets that flag, which ends the chain.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            AddMusicActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (!videoispause) {
                        handler.postDelayed(progressRunnable, 0);
                    }
                }
            });
        }
    };

    /**
     * Builds a new SimpleExoPlayer for videoPath with the built-in controls hidden and attaches a
     * new PlayerEventListener. With a saved window it first seeks to the saved position and
     * prepares without resetting it; with C.INDEX_UNSET, prepare resets to the default start.
     */
    private void initializePlayer() {
        playerView.setUseController(false);
        playerView.requestFocus();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        lastSeenTrackGroupArray = null;

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        playerView.setPlayer(player);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(videoPath));

        player.addListener(new PlayerEventListener());

        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
    }

    /**
     * Same minutes and seconds split, used for the end label of the audio slice.
     */
    @SuppressLint("NewApi")
    public static String formatTimeUnit1(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    View.OnClickListener openAudioGallaryFromSdCard = new View.OnClickListener() {
        public void onClick(View v) {

            // A runnable delayed by 500 ms shows the audio card and buttons; onActivityResult
            // later sets the final audio state for a picked or a cancelled track.
            new Handler().postDelayed(new Runnable() {
                                          public void run() {

                                              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audioCard.getLayoutParams();
                                              layoutParams.weight = 1.0f;
                                              audioCard.setLayoutParams(layoutParams);
                                              audioCard.setVisibility(View.VISIBLE);
                                              openAudioGallary.setImageDrawable(ContextCompat.getDrawable(AddMusicActivity.this, R.drawable.addpress));
                                              btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(AddMusicActivity.this, R.drawable.removeunpress));
                                              tvStrartAudio1.setVisibility(View.VISIBLE);
                                              tvEndAudio1.setVisibility(View.VISIBLE);
                                              tvAudTitle.setVisibility(View.VISIBLE);
                                              btnCreateVideo.setVisibility(View.VISIBLE);
                                          }
                                      }
                    , 500);
            audioSliceSeekbar.setSliceBlocked(false);
            audioSliceSeekbar.removeVideoStatusThumb();
            videoControlBtn.setBackgroundResource(R.drawable.play);
            videoControlBtn.setVisibility(View.VISIBLE);
            mute = false;
            player.setPlayWhenReady(false);
            openAudioGallary.setImageDrawable(ContextCompat.getDrawable(AddMusicActivity.this, R.drawable.addpress));
            btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(AddMusicActivity.this, R.drawable.removeunpress));
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            // Releasing the player here saves its position and sets activitypause. When the picker
            // returns, onActivityResult rebuilds the player if a track was picked; after a cancel,
            // onResume rebuilds it.
            if (AddMusicActivity.this.playerView != null && playWhenReady) {
                videoControlBtn.setBackgroundResource(R.drawable.play);
                videoControlBtn.setVisibility(View.VISIBLE);
                releasePlayer();
                player.setPlayWhenReady(false);
                playpausevideo(false);
                activitypause = true;
            }
            // RESULT_LOAD_AUDIO must match the check in onActivityResult.
            Intent intent = new Intent(AddMusicActivity.this, MusicListActivity.class);

            startActivityForResult(intent, RESULT_LOAD_AUDIO);
        }
    };

    /**
     * Drops the chosen track: audioPathName becomes null and mute true, so the preview goes back
     * to the video's own sound and the export takes the silent path. The MediaPlayer is stopped
     * but kept; picking a new track releases it in onActivityResult.
     */
    View.OnClickListener onclickClearMusic = new View.OnClickListener() {
        public void onClick(View view) {
            mute = true;
            audioPathName = null;
            player.setVolume(1);
            if (mPlayer != null && mPlayer.isPlaying()) {
                audioPathName = null;
                mPlayer.stop();
            }

            if (mPlayer != null) {
                audioPathName = null;
                mPlayer.stop();
            }

            player.setPlayWhenReady(false);

            videoControlBtn.setBackgroundResource(R.drawable.play);
            videoControlBtn.setVisibility(View.VISIBLE);
            btnCreateVideo.setVisibility(View.VISIBLE);
            openAudioGallary.setVisibility(View.VISIBLE);
            openAudioGallary.setImageDrawable(ContextCompat.getDrawable(AddMusicActivity.this, R.drawable.addunpress));
            btnAudioRemove.setImageDrawable(ContextCompat.getDrawable(AddMusicActivity.this, R.drawable.removepress));
            audioCard.setVisibility(View.GONE);
        }
    };

    /**
     * Pauses both players, then starts the export. Without music, MixAudioToVideo runs at once;
     * with music, cutaudio runs first and chains into it. exportTask holds whichever task is
     * current so the cancel button can stop it.
     */
    View.OnClickListener mixAudioToVideo = new View.OnClickListener() {
        public void onClick(View view) {

            player.setPlayWhenReady(false);
            videoControlBtn.setBackgroundResource(R.drawable.play);
            videoControlBtn.setVisibility(View.VISIBLE);
            audioSliceSeekbar.setSliceBlocked(false);
            audioSliceSeekbar.removeVideoStatusThumb();
            if (mPlayer != null) {
                mPlayer.pause();
            }
            if (mute) {
                exportTask = new MixAudioToVideo().execute();
            } else {
                exportTask = new cutaudio().execute();
            }
        }
    };

    /**
     * Reads the duration string. If none is found, an undismissable dialog sends the user back to
     * MainActivity. Otherwise the duration in milliseconds goes into videoduration, and the tracks
     * are walked with MediaExtractor, which is released in finally.
     */
    private void Videodetail(String fname) {
        MediaFormat trackFormat;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.fromFile(new File(fname)));

        } catch (Exception e) {
            Log.d("hahahahaaha", "Videodetail: ");
        }
        videodurationstring = Utils.readDurationAndRelease(retriever);
        Log.d("video_duration_string", "Videodetail: " + videodurationstring);
        if (this.videodurationstring == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddMusicActivity.this, R.style.MyDialogTheme);
            builder.setMessage("Check Video is Not Supported")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(AddMusicActivity.this, MainActivity.class));
                            finish();

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            this.videoduration = Long.parseLong(this.videodurationstring);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(fname);
                int numTracks = extractor.getTrackCount();
                for (int j = 0; j < numTracks; j++) {
                    trackFormat = extractor.getTrackFormat(j);
                    if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }
        }
    }

    /**
     * Second and last stage of the export, run alone when mute is set and after cutaudio when it
     * is not.
     */
    class MixAudioToVideo extends AsyncTask<Void, Void, Boolean> {
        MixAudioToVideo() {
        }

        @Override
        protected void onPreExecute() {
            // The dialog is made non-cancelable so back cannot close it; its cancel button stops
            // the export instead.
            audio = 0;
            if (mute) {
                text_progress.setText("Removing Audio...");
            } else {
                text_progress.setText("Adding Audio...");
            }
            openDialog.setCancelable(false);
            openDialog.show();
        }

        /**
         * Runs ffmpeg off the UI thread. The mute flag picks the command: with mute set, the
         * selected video range is copied with its audio dropped; otherwise the trimmed mp3 from
         * cutaudio is looped under the video. Progress reaches the dialog only through
         * durationToProgress and updateInMili.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            outputPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.app_folder_name) + "/" + getResources().getString(R.string.mix_video);
            File f = new File(outputPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The current time in milliseconds makes each output name new, so repeated exports do
            // not overwrite each other.
            outputPath = f.getAbsolutePath() + "/Mix_" + System.currentTimeMillis() + ".mkv";
            // Range values are in milliseconds and each is cut to whole seconds before
            // subtracting. A range from 12500 to 42000 gives a start of 12 and a length of 42 − 12
            // = 30 seconds.
            int startCUT = videoPlayerState.getStart() / 1000;
            int endCUT = (videoPlayerState.getStop() / 1000) - (videoPlayerState.getStart() / 1000);

            Log.d("duration__", "doInBackground: " + startCUT);
            Log.d("duration__", "doInBackground: " + endCUT);

            String filename = videoPlayerState.getFilename();

            if (mute) {
                Log.d("pwpwpwpw", "doInBackground: ");
                // -ss before -i seeks the input to the start second. -vcodec copy keeps the video
                // stream without re-encoding, -an drops every audio stream, and the second -t
                // bounds the output to the range length.
                args = new String[]{FileUtils.getFFmpeg(AddMusicActivity.this), "-y",
                        "-ss", "" + startCUT,
                        "-t", "" + endCUT,
                        "-i", filename,
                        "-vcodec", "copy",
                        "-an",
                        "-ss", "0",
                        "-t", "" + endCUT,
                        outputPath};
            }
            else {
                // -map 0:v takes the video from the file and [aud] from the filter. amovie reads
                // the mp3 with loop=0, which repeats it without end, and asetpts rebuilds
                // timestamps from the sample count so the repeats follow on. -t bounds the output
                // to the length of the video range, and the audio is encoded to AAC.
                args = new String[]{FileUtils.getFFmpeg(AddMusicActivity.this), "-y",
                        "-ss", "" + startCUT,
                        "-i", filename,
                        "-t", "" + endCUT,
                        "-filter_complex", "amovie=" + outputPath_audio + ":loop=0,atrim=,asetpts=N/SR/TB[aud]",
                        "-map", "0:v",
                        "-map", "[aud]",
                        "-c:v", "copy",
                        "-c:a", "aac",
                        "-preset", "ultrafast",
                        "-ss", "0",
                        "-t", "" + endCUT,
                        outputPath };
            }
            Process process = null;
            System.gc();
            try {
                process = Runtime.getRuntime().exec(args);
                exportProcess = process;

                // The outer loop rechecks completion. Each pass reads stderr line by line until
                // end of stream and feeds every line to durationToProgress. Reading stderr also
                // keeps ffmpeg from blocking on a full pipe.
                while (!com.videolib.libffmpeg.Util.isProcessCompleted(process)) {
                    String line;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        line = reader.readLine();
                        if (line != null) {
                            Log.d("process", line);
                            if (line != null) {
                                durationToProgress(line);
                            } else {
                                Log.d("line_null_check", "doInBackground: ");
                            }
                        } else {
                            break;
                        }
                    }

                }

                // A failed or killed run keeps no partial output, so onPostExecute reports it.
                if (process.exitValue() != 0) {
                    new File(outputPath).delete();
                }

            } catch (Exception e) {
                e.printStackTrace();
                new File(outputPath).delete();
            } finally {
                // The process is destroyed whether the run ended normally, failed or threw.
                com.videolib.libffmpeg.Util.destroyProcess(process);
            }
            // This always returns true, even when ffmpeg fails. Success is judged in onPostExecute
            // from the output file's size instead, which a failed run has left at zero.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dailog_progress.setProgress(0);
            openDialog.dismiss();
            if (video_size(outputPath).equalsIgnoreCase("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddMusicActivity.this, R.style.MyDialogTheme);
                builder.setMessage("Check May be Audio or Video is Not Supported")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                mute = true;
                                mPlayer = null;

                                startActivity(new Intent(AddMusicActivity.this, MainActivity.class));
                                finish();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                handler.postDelayed(openVideoRunnable, 1000);
                MediaScannerConnection.scanFile(mContext, new String[]{outputPath}, new String[]{"mkv"}, null);

            }
        }
    }

    /**
     * First stage of the export with music. It writes the chosen slice of the track to a new mp3
     * under the temp audio folder, and its onPostExecute starts MixAudioToVideo. The dialog opened
     * here stays up through both stages.
     */
    public class cutaudio extends AsyncTask<Void, Void, Boolean> {
        public cutaudio() {
        }

        @Override
        protected void onPreExecute() {
            text_progress.setText("Adding Audio...");
            openDialog.setCancelable(false);
            openDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The mix starts whatever doInBackground returned, and exportTask now points at the
            // mix so cancel stops that task.
            exportTask = new MixAudioToVideo().execute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            outputPath_audio = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + AddMusicActivity.this.getResources().getString(R.string.app_folder_name) + "/" + AddMusicActivity.this.getResources().getString(R.string.temp_audio);
            File dir = new File(outputPath_audio);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputPath_audio = dir.getAbsolutePath() + "/cut_" + System.currentTimeMillis() + ".mp3";
            Log.d("kakakakawwww", "doInBackground: " + outputPath_audio);
            // Slice values are in milliseconds. A slice from 3500 to 63999 gives a start of 3
            // seconds and a length of 60499 / 1000 = 60 seconds.
            int startCUT = 0;
            if (audioSliceSeekbar != null) {
                startCUT = audioSliceSeekbar.getLeftProgress() / 1000;
            }
            int endCUT = (audioSliceSeekbar.getRightProgress() - audioSliceSeekbar.getLeftProgress()) / 1000;
            // The slice is re-encoded to mp3 with libmp3lame. No -y is passed; the timestamped
            // name makes the file new on each run.
            args = new String[]{FileUtils.getFFmpeg(AddMusicActivity.this),
                    "-ss", "" + startCUT,
                    "-i", audioPathName,
                    "-t", "" + endCUT,
                    "-acodec", "libmp3lame",
                    outputPath_audio};
            Process process = null;
            System.gc();
            try {
                process = Runtime.getRuntime().exec(args);
                exportProcess = process;

                // stderr is drained here as well so ffmpeg is not blocked on a full pipe. Its
                // lines are only logged, so the dialog's percent does not move during this stage.
                while (!com.videolib.libffmpeg.Util.isProcessCompleted(process)) {
                    String line;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        line = reader.readLine();
                        if (line != null) {
                            Log.d("process", line);
                            if (line == null) {
                                Log.d("line_null_check", "doInBackground: ");
                            }
                        } else {
                            break;
                        }
                    }
                }


            } catch (Exception e) {
                Log.d("xyzzz", "doInBackground: ");
                e.printStackTrace();

            } finally {
                com.videolib.libffmpeg.Util.destroyProcess(process);
            }
            // The result is null; onPostExecute ignores it.
            return null;
        }
    }

}
