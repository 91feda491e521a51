/*
 * Tests the player screen for a finished mix. Before each test a three-second clip is made in the
 * app's mix folder, its duration is registered with the media shadows, and the activity is opened.
 * The private "player" field is read by reflection, tap() toggles playback with a touch on the
 * player view, and step() runs queued main-looper tasks one at a time after virtual time moves on.
 * Other tests cover the back-press rating prompt, whose state lives in the "app_rater" preferences
 * and is aged by dayPasses(), sharing through a content Uri, and deleting through a media-store
 * provider defined here.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    private File clip;
    private VideoViewActivity activity;
    private ActivityController<VideoViewActivity> controller;

    @Before
    public void open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The folder is built from string resources, so it follows app_folder_name and mix_video
        // as the app defines them.
        File dir = new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_folder_name) + "/" + app.getString(R.string.mix_video));
        clip = TestMedia.clip(dir, "mix-000-a.mp4", 3, true);
        TestMedia.register(app, clip);
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra("videofilename", clip.getPath());
        controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        activity = controller.get();
        // Idling lets the player finish preparing before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapPlaysAndPausesAndSeekBarSeeks() throws Exception {
        SimpleExoPlayer player = player();
        // The end label is the 3000 ms clip length as mm:ss.
        assertEquals("00:03", text(R.id.tvEndVideo));

        tap();
        assertTrue(player.getPlayWhenReady());
        // Only the virtual clock moves; 1500 ms of play shows as 00:01, so partial seconds are
        // dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        step();
        assertEquals("00:01", text(R.id.tvStartVideo));

        tap();
        assertFalse(player.getPlayWhenReady());

        SeekBar bar = activity.findViewById(R.id.sbVideo);
        bar.setProgress(2500);
        // setProgress alone does not seek; calling onStopTrackingTouch as a finished drag would
        // must put the player at 2500 ms, shown as 00:02.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(2500, player.getCurrentPosition());
        assertEquals("00:02", text(R.id.tvStartVideo));
    }

    @Test
    public void fileWithoutDurationMetadataOpensWithThePlayersDuration() throws Exception {
        // This clip has only player info of 3000 ms and no retriever metadata, yet the end label
        // must still read 00:03, so the screen must take the length from the player.
        File bare = TestMedia.clip(clip.getParentFile(), "mix-001-a.mp4", 3, true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bare.getPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videofilename", bare.getPath());
        // No idle follows setup, so the end label must already be set when setup returns.
        activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertEquals("00:03", text(R.id.tvEndVideo));
    }

    @Test
    public void playingToTheEndResetsToTheStart() throws Exception {
        tap();
        // 3500 ms runs past the 3000 ms end, so playback must stop with the bar and label back at
        // zero.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3500));
        step();
        assertFalse(player().getPlayWhenReady());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sbVideo)).getProgress());
        assertEquals("00:00", text(R.id.tvStartVideo));

        tap(); // plays again from the start
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        step();
        // 1000 ms after the restart reads 00:01, which shows playback began at 0 and not at the
        // end.
        assertEquals("00:01", text(R.id.tvStartVideo));
    }

    @Test
    public void firstBackPromptsRatingAndNeverStopsItForGood() {
        activity.onBackPressed();
        // The first back press shows the prompt instead of leaving.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        prompt.findViewById(R.id.never).performClick();
        assertFalse(prompt.isShowing());

        // A day later no new dialog appears, since the latest dialog is still the same object, and
        // back goes straight to MyCreation.
        dayPasses();
        activity.onBackPressed();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertOpened(MyCreation.class);
    }

    @Test
    public void remindMePromptsAgainOnlyAfterADay() {
        activity.onBackPressed();
        // Remind me closes the prompt without turning it off.
        ShadowDialog.getLatestDialog().findViewById(R.id.remindme).performClick();
        dayPasses();
        activity.onBackPressed();
        // After a day the prompt must show again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // Dismissing without a choice means the next back press leaves instead of prompting again.
        again.dismiss();
        activity.onBackPressed();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertOpened(MyCreation.class);
    }

    @Test
    public void rateNowOpensTheStorePage() {
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.rate_now).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link carries the app's package name, and choosing it closes the prompt.
        assertEquals("market://details?id=mglp.addaudio.tovideo", market.getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void leavingAndComingBackKeepsThePosition() throws Exception {
        tap();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        step();
        // The position reached after about 1500 ms is kept to compare after leaving and coming
        // back.
        long left = player().getCurrentPosition();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume the player must be paused at the same position, not restarted or playing.
        assertFalse(player().getPlayWhenReady());
        assertEquals(left, player().getCurrentPosition());
        tap();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        step();
        // About 1500 ms before the pause plus 1000 ms after it gives 2500 ms, shown as 00:02.
        assertEquals("00:02", text(R.id.tvStartVideo));
    }

    @Test
    public void shareStartsChooserWithProviderUri() {
        activity.findViewById(R.id.btnShareVideo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The shared video goes out as a content Uri under the app's provider authority, not as a
        // file path.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("mglp.addaudio.tovideo.provider", uri.getAuthority());
    }

    @Test
    public void deleteConfirmedRemovesFileAndOpensMyCreation() {
        MediaStoreRows media = new MediaStoreRows();
        // "media" is the authority MediaStore Uris use, so the screen's delete call reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal("media", media);
        activity.findViewById(R.id.buttonDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this video?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted after the confirm click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        // The provider must have received the clip's own path as the argument of its DATA=?
        // selection.
        assertEquals(clip.getPath(), media.deletedPath);
        assertOpened(MyCreation.class);
    }

    private void assertOpened(Class<?> next) {
        // This takes the next started intent, so each test can use it once.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void dayPasses() {
        SharedPreferences prefs = activity.getSharedPreferences("app_rater", 0);
        // Moves the stored launch time back by one day plus 1 ms (86,400,000 ms is one day), as if
        // a day had passed, with 0 as the default when unset; commit writes at once so the next
        // back press sees it.
        prefs.edit().putLong("launch_date_time", prefs.getLong("launch_date_time", 0) - 86_400_001L).commit();
    }

    /** The device's media store, which holds a row for the made video. */
    static class MediaStoreRows extends ContentProvider {
        /**
         * Set by delete so the test can check which file's row was removed.
         */
        String deletedPath;

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // The row must be chosen by the file path column and nothing else.
            assertEquals(MediaStore.Video.Media.DATA + "=?", where);
            deletedPath = args[0];
            // One row reported deleted.
            return 1;
        }

        /**
         * The remaining callbacks are required by ContentProvider and return empty values; the
         * test only uses delete.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap() {
        View view = activity.findViewById(R.id.player_view);
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point and time form a tap on the player view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The seek bar loop reposts itself while playing, so the looper is stepped, never idled. */
    private void step() {
        // Twenty single tasks limit how much work each call does while virtual time stays fixed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private SimpleExoPlayer player() throws Exception {
        // The field name must match the activity's field exactly, or every test that reads the
        // player fails here.
        Field f = VideoViewActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (SimpleExoPlayer) f.get(activity);
    }
}
