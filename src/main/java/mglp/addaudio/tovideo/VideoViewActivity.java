/*
 * Plays one saved video file, whose path comes in the "videofilename" intent extra, in an
 * ExoPlayer PlayerView with the built-in controller turned off, and drives its own seek bar, play
 * icon, time labels, share and delete buttons and a banner ad. onCreate binds the views, then
 * videoviewinitialization builds the bandwidth meter and data source factory that initializePlayer
 * needs, then extratask wires touch and seek bar handling and fills in the duration. progressValue
 * is shared state: the seek bar writes it, onPause stores the paused position in it, and every
 * transition to STATE_READY seeks to it. Playback can only start after the first READY, and while
 * it runs the Runnable run keeps re-posting itself to copy the player position into the seek bar.
 * onPause releases the player and onResume builds a new one at the saved position.
 */
package mglp.addaudio.tovideo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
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

import java.io.File;
import java.io.IOException;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class VideoViewActivity extends AppCompatActivity {
    /**
     * Keys under which the start position, window index and play-when-ready flag are read back
     * from the saved-state Bundle in videoviewinitialization.
     */
    private static final String KEY_POSITION = "position";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    SeekBar seekVideo;
    Button btnPlayVideo;
    LinearLayout btnShare;
    LinearLayout btnDelete;
    VideoView videoview;
    ImageView iVFrame;
    LinearLayout back;
    TextView txt_title;
    TextView tvStartVideo;
    TextView tvEndVideo;
    TextView tvVideoName;
    Toolbar toolbar;
    Typeface font;
    /**
     * Set to 1 in onPause and back to 0 in onResume; the share click does nothing while it is 1.
     */
    int check_share = 0;
    boolean isPlay;
    String Get_Screen;
    private PlayerView playerView;
    private ProgressBar progressBar;
    private ImageView playicon;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private boolean videoispause = false;
    private boolean videoComplete = false;
    /**
     * Position in milliseconds that STATE_READY and onResume seek to. It starts at 1, goes back to
     * 1 on completion, and follows every seek bar change, programmatic ones included.
     */
    private int progressValue=1;
    /**
     * Becomes true on the first STATE_READY and no shown code sets it back to false; until then
     * playpausevideo(true) does nothing.
     */
    private boolean mediaplayerisready = false;
    /**
     * True between onPause releasing the player and onResume rebuilding it.
     */
    private boolean activitypause = false;
    private TrackGroupArray lastSeenTrackGroupArray;
    private boolean playWhenReady;
    /**
     * currentWindow and playbackPosition are captured by releasePlayer and used as the start
     * position by initializePlayer and the STATE_IDLE handler; videoduration is in milliseconds.
     */
    private int currentWindow;
    private long playbackPosition, videoduration;
    private Handler handler;
    private Timeline.Window window;
    private AdView adView;
    private Context context;
    String videoPath = "";
    int duration = 0;
    ProgressDialog pd = null;
    /**
     * Pauses, then asks for confirmation. Yes deletes the file and its MediaStore row, opens
     * MyCreation and finishes this activity; No only closes the dialog.
     */
    View.OnClickListener onclickDeleteVideo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Pausing first keeps the video from playing on behind the dialog.
            playpausevideo(false);

            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            deleteTmpFile(videoPath);
                            Intent intent = new Intent(VideoViewActivity.this, MyCreation.class);
                            startActivity(intent);
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewActivity.this, R.style.MyDialogTheme);
            builder.setMessage("Delete this video?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        }
    };
    /**
     * Shares the video through ACTION_SEND with a FileProvider content Uri, so the receiving app
     * reads the file through the provider rather than by its path.
     */
    View.OnClickListener onclickbtnshareall = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            playpausevideo(false);

            // Skipped while check_share is 1, that is between onPause and the next onResume.
            if (check_share != 1) {
                String appName = getResources().getString(R.string.app_name);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        appName);
                // The authority string has to match the FileProvider authority the app declares,
                // and the file must lie under one of its configured paths; otherwise getUriForFile
                // throws IllegalArgumentException.
                Uri videoUri = FileProvider.getUriForFile(getApplicationContext(),
                        "mglp.addaudio.tovideo.provider",
                        new File(videoPath));
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(sharingIntent, "Share Audio"));
            }
        }
    };

    /**
     * Adds a 50 dp banner ad view to banner_container and starts loading it. The container is used
     * without a null check, so the layout must contain it.
     */
    void loadFacebookbannerads() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        loadFacebookbannerads();
        txt_title = findViewById(R.id.txt_title);
        font = Typeface.createFromAsset(getAssets(), "font/titlettf.ttf");
        txt_title.setTypeface(font);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is not null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 1500);
        Intent getintent = getIntent();
        Get_Screen = getintent.getStringExtra("isfrommain");
        // The absolute path used for playback, sharing, deletion and all metadata reads.
        videoPath = getintent.getStringExtra("videofilename");
        FindbyID();
        playicon.setBackgroundResource(R.drawable.play);
        seekVideo.setPadding(0, 0, 0, 0);
        // The order matters: videoviewinitialization creates bandwidthMeter and
        // mediaDataSourceFactory, which initializePlayer passes on, and extratask installs
        // listeners that call into player.
        videoviewinitialization(savedInstanceState);
        initializePlayer();
        extratask();
    }

    /**
     * The file is deleted first, and then its MediaStore row is matched by the DATA column equal
     * to the same path. When the file does not exist or cannot be deleted, nothing else is done
     * and no toast is shown.
     */
    public void deleteTmpFile(String video) {
        File file = new File(video);
        if (file.exists() && file.delete()) {
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{video});
            Toast.makeText(VideoViewActivity.this, "Video Deleted Successfully.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only after onPause has released a player. It builds a new player, keeps it paused and
     * seeks to the position saved in progressValue.
     */
    @Override
    protected void onResume() {
        check_share = 0;
        if (player != null) {
            if (activitypause == true) {
                initializePlayer();
                // The rebuilt player is left paused, and playpausevideo(false) also sets
                // videoispause, which stops the seek bar update loop.
                playpausevideo(false);
                activitypause = false;
                Log.d("pepeppepepepep", "onResume: " + progressValue);
                // The next STATE_READY seeks to progressValue again, so the restored position
                // holds however the prepare finishes.
                player.seekTo(progressValue);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        check_share = 1;
        if (player != null) {
            // releasePlayer records the current position in playbackPosition before the release,
            // and that value is copied into progressValue below.
            releasePlayer();
            player.setPlayWhenReady(false);
            // progressValue is the position that onResume and STATE_READY seek back to, so it has
            // to be stored before the activity goes to the background.
            progressValue = (int) playbackPosition;
            Log.d("pepepepepvvvvv", "onPause: "+progressValue);
            // Sets videoispause so the self-posting run stops at its next pass while the activity
            // is hidden.
            playpausevideo(false);
            activitypause = true;
        }
        super.onPause();
    }

    /**
     * Records position, window index and play-when-ready from the live player before releasing it,
     * so that initializePlayer can start the next instance at the same place.
     */
    private void releasePlayer(){
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
        }
    }

    private void FindbyID() {
        // run posts to this Handler, so FindbyID must run before any call to playpausevideo(true).
        handler = new Handler();
        playerView = findViewById(R.id.player_view);
        playicon = findViewById(R.id.videoplayicon);
        progressBar = findViewById(R.id.progress);
        videoview = findViewById(R.id.squarevideo);
        iVFrame = findViewById(R.id.ivVFrame);
        btnShare = findViewById(R.id.btnShareVideo);
        btnShare.setOnClickListener(onclickbtnshareall);
        btnDelete = findViewById(R.id.buttonDelete);
        btnDelete.setOnClickListener(onclickDeleteVideo);
        seekVideo = findViewById(R.id.sbVideo);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        btnPlayVideo = findViewById(R.id.btnPlayVideo);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Formats milliseconds as minutes and seconds with no hour field. For example, 125000 gives 2
     * minutes and 125 - 120 = 5 seconds, so "02:05", and 3725000 gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", MILLISECONDS.toMinutes(millis),
                MILLISECONDS.toSeconds(millis) - MINUTES.toSeconds(MILLISECONDS.toMinutes(millis)));
    }

    /**
     * The rating prompt is shown on the very first use, when the first launch date is 0, or once a
     * day (DateUtils.DAY_IN_MILLIS) has passed since the last launch while all three counters are
     * within their limits. In every other case the user goes back to MyCreation. When the
     * prompt is shown, this method does not finish the activity.
     */
    @Override
    public void onBackPressed() {
        playpausevideo(false);
        // Clears keep-screen-on whichever of the branches below is taken.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences pref = getSharedPreferences("app_rater", 0);
        // Missing counters read as 1 and missing dates as 0, so a first run with empty preferences
        // takes the dateFirstLaunch == 0 branch.
        int launchCount = pref.getInt("total_launch_count", 1);
        int never_count = pref.getInt("never_count", 1);
        int rate_count = pref.getInt("rate_count", 1);
        long dateFirstLaunch = pref.getLong("first_launch_date_time", 0);
        long launch_date_time = pref.getLong("launch_date_time", 0);

        if (dateFirstLaunch == 0) {
            Log.d("abcdfgg", "onCreate: " + launch_date_time + DateUtils.DAY_IN_MILLIS);
            AppRater.app_launched(VideoViewActivity.this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
        } else if (System.currentTimeMillis() >= launch_date_time + DateUtils.DAY_IN_MILLIS && launchCount <= 3 && never_count <= 1 && rate_count <= 2) {
            // Example: with launch_date_time at T and the current time at T + 86400000 ms or
            // later, launchCount 3, never_count 1 and rate_count 2 show the prompt; launchCount 4
            // falls through to MyCreation.
            AppRater.app_launched(VideoViewActivity.this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
        } else {
            startActivity(new Intent(VideoViewActivity.this, MyCreation.class));
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // Clears keep-screen-on and destroys the banner ad view when the activity goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Finds the duration in milliseconds from the file's metadata and, when no duration key is
     * reported, by preparing a throwaway MediaPlayer on the same path; 0 when neither can read it.
     * The retriever and the player are released before returning, so nothing is held after this
     * call.
     */
    private long videoduration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The exception is swallowed so the retriever still reaches readDurationAndRelease,
            // which then gives null and sends the code to the MediaPlayer fallback.
            retriever.setDataSource(videoPath);
        } catch (Exception ex) {
        }
        String time = Utils.readDurationAndRelease(retriever);
        if (time != null) {
            // A non-numeric duration string makes parseLong throw NumberFormatException, and that
            // exception leaves this method.
            return Long.parseLong(time.trim());
        } else {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(videoPath);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // The MediaPlayer is released on this path as well before 0 is returned.
                mp.release();
                return 0;
            }
            int duration = mp.getDuration();
            mp.release();
            return duration;
        }
    }

    private void videoviewinitialization(Bundle savedInstanceState) {
        // On a fresh start the window is 0, not C.INDEX_UNSET, so initializePlayer still seeks, to
        // position 0 of window 0.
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
        // The same bandwidth meter serves as the transfer listener of the data source and as the
        // input to adaptive track selection in initializePlayer.
        mediaDataSourceFactory = new DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener<? super DataSource>) bandwidthMeter);
        window = new Timeline.Window();
    }

    /**
     * Builds a new SimpleExoPlayer each time it is called, from onCreate and from onResume,
     * attaches it to playerView and prepares the file at the saved start position.
     */
    private void initializePlayer() {
        // The controller is off because playback is driven by the custom play icon, touch handling
        // and seek bar.
        playerView.setUseController(false);
        playerView.requestFocus();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(factory);
        lastSeenTrackGroupArray = null;
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(videoPath));
        player.addListener(new PlayerEventListener());
        // True whenever currentWindow was set, including the default 0; only a stored
        // C.INDEX_UNSET makes the player reset to its default position.
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        // resetPosition is !haveStartPosition, so the seekTo above is kept, and resetState false
        // keeps the player state.
        player.prepare(mediaSource, !haveStartPosition, false);
    }

    public void extratask() {
        // The toggle acts only on ACTION_UP, and returning true consumes the whole gesture so that
        // DOWN and MOVE reach no other handler.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                progressBar.setVisibility(View.GONE);
                if (motionEvent.getAction() ==MotionEvent.ACTION_UP) {
                    if (player.getPlayWhenReady()) {
                        playpausevideo(false);
                    } else {
                        playpausevideo(true);
                    }
                }
                return true;
            }
        });
        videoduration = videoduration(videoPath);
        seekVideo.setMax((int) videoduration);
        // Example: 3725000 ms is 3725 s, giving hours 1, minutes 2, secs 5 and the label
        // "01:02:05"; 125000 ms shows "02:05".
        long totalSeconds = (videoduration/1000);
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) (totalSeconds % 3600) / 60;
        int secs = (int) (totalSeconds % 60);
        if(hours>0){
            tvEndVideo.setText(String.format("%02d:%02d:%02d", hours, minutes, secs));
        }else{
            tvEndVideo.setText(String.format("%02d:%02d", minutes, secs));
        }
        // Videodetail can overwrite videoduration, but the seek bar maximum and the end label
        // above keep the first value.
        Videodetail(videoPath);
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls from updateseekbar, so during playback
                // progressValue follows the player position.
                progressValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback, seeks to the current value and updates the start
                // label.
                if (player != null) {
                    playpausevideo(false);
                    player.seekTo(progressValue);
                    int progress = seekBar.getProgress();
                    try {
                        tvStartVideo.setText(formatTimeUnit(progress));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player stays paused after the final seek; a tap on the player view resumes
                // it.
                player.seekTo(progressValue);
                int progress = seekBar.getProgress();
                try {
                    tvStartVideo.setText(formatTimeUnit(progress));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the duration again through the Context and file Uri form of setDataSource, then walks
     * the tracks with a MediaExtractor, which is released in the finally block whether or not
     * setDataSource succeeds.
     */
    private void Videodetail(String name) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.fromFile(new File(name)));
        } catch (Exception ex) {
        }
        // This replaces the value computed by videoduration() with the duration read through a
        // content Uri, when the retriever reports a duration key.
        String time = Utils.readDurationAndRelease(retriever);
        if (time != null) {
            videoduration = Long.parseLong(time);
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(name);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) { //no i18n
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
    }

    /**
     * While videoComplete is true the bar is held at 0. Otherwise it copies the player position
     * and formats the label with the same hour, minute and second split as extratask; 59999 ms is
     * cut down to 59 s and shows "00:59".
     */
    private void updateseekbar() {
        if (videoComplete == true) {
            seekVideo.setProgress(0);

        } else {
            seekVideo.setProgress((int) player.getCurrentPosition());
            long totalSeconds = (seekVideo.getProgress()/1000);
            int hours = (int) (totalSeconds / 3600);
            int minutes = (int) (totalSeconds % 3600) / 60;
            int secs = (int) (totalSeconds % 60);
            if(hours>0){
                tvStartVideo.setText(String.format("%02d:%02d:%02d", hours, minutes, secs));
            }else{
                tvStartVideo.setText(String.format("%02d:%02d", minutes, secs));
            }
        }
    }

    /**
     * A true argument starts playback only after the first READY, and a false one always pauses.
     * Passing null throws NullPointerException when the Boolean is unboxed.
     */
    public void playpausevideo(Boolean pauseplay) {
        if (pauseplay) {
            if (mediaplayerisready == true) {
                player.setPlayWhenReady(true);
                // Starts the update loop now and posts it again 100 ms later.
                handler.post(run);
                playicon.setBackgroundResource(R.drawable.exo_icon_pause);
                videoispause = false;
                videoComplete = false;
                handler.postDelayed(run, 100);
            }
        } else {
            player.setPlayWhenReady(false);
            playicon.setBackgroundResource(R.drawable.play);
            // The loop sees videoispause true on its next pass and stops re-posting itself.
            videoispause = true;
        }
    }

    /**
     * Runs on the main thread, where handler was created, so runOnUiThread calls updateseekbar at
     * once. A zero-delay re-post while not paused refreshes the bar on every pass of the main
     * loop.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            VideoViewActivity.this.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateseekbar();
                        }
                    });
            if (videoispause == false) {
                handler.postDelayed(run, 0);
            }
        }
    };

    /**
     * Restarts preparation on IDLE, shows the spinner while buffering, applies progressValue on
     * READY and resets the UI on completion.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    // The player falls back to IDLE, for example after a playback error, and is
                    // prepared here again with the same file at the stored window and position.
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(Uri.parse(videoPath));
                    boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        player.seekTo(currentWindow, playbackPosition);
                    }
                    player.prepare(mediaSource, !haveStartPosition, false);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_READY:
                    // Every transition to READY seeks to progressValue. This is also how the
                    // position chosen with the seek bar, or saved on pause, is applied.
                    // mediaplayerisready, set here, is what allows playpausevideo(true) to start
                    // playback.
                    player.seekTo(progressValue);
                    mediaplayerisready = true;
                    progressBar.setVisibility(View.GONE);
                    break;
                // On completion the player stops, the UI resets to 00:00, and the player is parked
                // at 1 ms. Because videoComplete is true, updateseekbar keeps the bar at 0 until
                // playback is started again.
                case Player.STATE_ENDED:
                    progressBar.setVisibility(View.GONE);
                    videoispause = true;
                    videoComplete = true;
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    playicon.setBackgroundResource(R.drawable.play);
                    player.setPlayWhenReady(false);
                    progressValue = 1;
                    player.seekTo(progressValue);
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            // A reference comparison: only a new TrackGroupArray object updates
            // lastSeenTrackGroupArray.
            if (trackGroups != lastSeenTrackGroupArray) {
                trackSelector.getCurrentMappedTrackInfo();
                lastSeenTrackGroupArray = trackGroups;
            }
        }

    }

}
