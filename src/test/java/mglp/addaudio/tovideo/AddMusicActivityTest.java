/*
 * Robolectric tests that drive AddMusicActivity with real media files made by TestMedia on
 * external storage, while a real ffmpeg runs as a child process. open starts the activity on a
 * clip. pick fakes the MusicListActivity round trip. create presses the create button and waits
 * for the player intent. The tests then check the output's streams, the cut track, the progress
 * text, the next activity and whether ffmpeg is still running. feedSlowly turns an input into a
 * throttled pipe so a cancel can land mid-run.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    /**
     * Shadow of the main looper, idled by hand to run work that the activity and its background
     * jobs post.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final File ext = Environment.getExternalStorageDirectory().getAbsoluteFile();
    private ActivityController<AddMusicActivity> controller;
    private AddMusicActivity activity;
    /**
     * The player field as it stood right after the result arrived, compared after resume.
     */
    private Object playerAtResult;

    @Test
    public void addMusicMixesTheCutTrackUnderTheVideo() throws Exception {
        // The clip has no audio stream, so any audio in the output must come from the track.
        open(TestMedia.clip(ext, "silent.mp4", 6, false));
        File track = TestMedia.tone(ext, "track.mp3", 10);
        pick(track);
        // Resuming from the list keeps the one player that the result built.
        assertSame(playerAtResult, ReflectionHelpers.getField(activity, "player"));
        VideoSliceSeekBar bar = activity.findViewById(R.id.audioSeekBar);
        // After the pick, the bar's right thumb sits at the track's length, within one second.
        assertEquals(TestMedia.durationMs(track), bar.getRightProgress(), 1000);

        // Output goes to VideoAudioMixer/MixVideo as Mix_<digits>.mkv.
        File out = create();
        assertEquals(new File(ext, "VideoAudioMixer/MixVideo"), out.getParentFile());
        assertTrue(out.getName().matches("Mix_\\d+\\.mkv"));
        // The clip is silent, so the audio can only be the track.
        assertEquals("video,audio", TestMedia.streams(out));
        // The cut track is the only file in TempAudio.
        File cut = new File(ext, "VideoAudioMixer/TempAudio").listFiles()[0];
        assertTrue(cut.getName().matches("cut_\\d+\\.mp3"));
        // Expected cut length is the right thumb truncated to whole seconds, e.g. 10020 gives
        // 10000, allowing 300 ms of encoder slack.
        assertEquals(bar.getRightProgress() / 1000 * 1000, TestMedia.durationMs(cut), 300);
        assertTrue(progressText().matches("Adding Audio\\.\\.\\.\\d+%"));
    }

    @Test
    public void createWithoutTrackOrAfterRemovingItDropsTheSound() throws Exception {
        // This clip has a sound stream, so a video-only output proves the sound was dropped.
        File clip = TestMedia.clip(ext, "clip.mp4", 6, true);
        open(clip);
        assertEquals("video", TestMedia.streams(create()));
        assertTrue(progressText().matches("Removing Audio\\.\\.\\.\\d+%"));

        // A fresh activity on the same clip, this time with a track picked and then removed.
        open(clip);
        pick(TestMedia.tone(ext, "track.mp3", 10));
        activity.findViewById(R.id.btnAudioRemove).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llLinear).getVisibility());
        assertEquals("video", TestMedia.streams(create()));
    }

    @Test
    public void trackUnderFiveSecondsIsRefused() throws Exception {
        open(TestMedia.clip(ext, "clip.mp4", 6, true));
        // A 3-second track is under the 5-second minimum.
        pick(TestMedia.tone(ext, "short.mp3", 3));
        assertEquals("audio must be more than 5 sec", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(View.GONE, activity.findViewById(R.id.llLinear).getVisibility());
        // With the track refused, create still makes the silent video.
        File out = create();
        assertTrue(out.getName().matches("Mix_\\d+\\.mkv"));
        assertEquals("video", TestMedia.streams(out));
    }

    @Test
    public void failedRunShowsNotSupported() throws Exception {
        File clip = TestMedia.clip(ext, "clip.mp4", 6, true);
        open(clip);
        assertTrue(clip.delete()); // ffmpeg now has no input
        activity.findViewById(R.id.btnCreateVideo).performClick();
        // Waits up to 30 s of real time for the error AlertDialog.
        TestMedia.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 30000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Check May be Audio or Video is Not Supported", message.getText().toString());
        // A failed run starts no next screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void cancelEndsFfmpegDeletesThePartialOutputAndGoesHome() throws Exception {
        // A 60-second transport stream, so the mix outlasts the cancel.
        File clip = TestMedia.clip(ext, "long.ts", 60, true);
        open(clip);
        // The clip becomes a pipe fed at ~4x its play rate: the run lasts ~13 s unless ended.
        AtomicInteger fed = new AtomicInteger();
        // 3760 bytes every 25 ms is 150400 bytes per second.
        int length = feedSlowly(clip, 3760, fed);

        activity.findViewById(R.id.btnCreateVideo).performClick();
        File dir = new File(ext, "VideoAudioMixer/MixVideo");
        // Waits until exactly one output file exists and ffmpeg has written bytes to it.
        TestMedia.runUntil(() -> dir.list() != null && dir.list().length == 1
                && dir.listFiles()[0].length() > 0, 10000);
        File partial = dir.listFiles()[0];
        assertTrue(ffmpegRunning());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_progress).performClick();

        // Checked straight after the click with no looper idling, so the partial file is deleted
        // within the cancel click itself.
        assertFalse(partial.exists());
        TestMedia.runUntil(() -> !ffmpegRunning(), 5000);
        assertTrue(fed.get() < length); // it ended with input still to come: the cancel ended it
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The cancelled run reports nothing on the closing screen.
        settle(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void cancelDuringTheTrackCutStartsNoMix() throws Exception {
        // A silent clip plus a track means the run cuts the track first and then mixes.
        open(TestMedia.clip(ext, "silent.mp4", 6, false));
        File track = TestMedia.tone(ext, "track.mp3", 10);
        pick(track);
        feedSlowly(track, 500, new AtomicInteger()); // the cut now lasts ~8 s unless ended
        activity.findViewById(R.id.btnCreateVideo).performClick();
        File cuts = new File(ext, "VideoAudioMixer/TempAudio");
        // The cut has begun once its file exists in TempAudio and ffmpeg is alive.
        TestMedia.runUntil(() -> cuts.list() != null && cuts.list().length == 1 && ffmpegRunning(), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_progress).performClick();

        TestMedia.runUntil(() -> !ffmpegRunning(), 5000);
        settle(2000);
        main.idleFor(Duration.ofSeconds(2));
        // The mix folder was never created, so the mix step never started.
        assertFalse(new File(ext, "VideoAudioMixer/MixVideo").exists());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // MainActivity was the only start; no VideoViewActivity followed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Turns the file into a pipe that a thread feeds, chunk bytes every 25 ms; returns its length. */
    private static int feedSlowly(File file, int chunk, AtomicInteger fed) throws Exception {
        // The bytes are read before the delete, since the path is reused for the pipe.
        byte[] data = Files.readAllBytes(file.toPath());
        assertTrue(file.delete());
        // Needs the host's mkfifo command; exit code 0 means the pipe was made.
        assertEquals(0, new ProcessBuilder("mkfifo", file.getPath()).start().waitFor());
        Thread feeder = new Thread(() -> {
            // Opening a FIFO for writing blocks until a reader opens it, so feeding starts only
            // when ffmpeg opens its input.
            try (OutputStream pipe = new FileOutputStream(file)) {
                // fed counts bytes offered so far, so a value below the file length means the
                // reader stopped early.
                for (int i = 0; i < data.length; i = fed.addAndGet(chunk)) {
                    pipe.write(data, i, Math.min(chunk, data.length - i));
                    Thread.sleep(25);
                }
            } catch (Exception ended) {
                // ffmpeg closed the pipe, or the test is over
            }
        });
        // A daemon thread, so a feeder blocked on an unopened pipe does not keep the JVM alive.
        feeder.setDaemon(true);
        feeder.start();
        return data.length;
    }

    /** Runs the main looper for the given real time, while background work goes on. */
    private void settle(long ms) throws InterruptedException {
        // Uses wall-clock time rather than looper time, so ffmpeg threads and processes progress
        // meanwhile.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            main.idle();
            Thread.sleep(20);
        }
    }

    private void open(File clip) throws Exception {
        // The clip is registered with the media store before the activity can query it.
        TestMedia.register(RuntimeEnvironment.getApplication(), clip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class)
                .putExtra("videoFilePath", clip.getPath());
        // setup() runs create, start, resume and visible.
        controller = Robolectric.buildActivity(AddMusicActivity.class, intent).setup();
        activity = controller.get();
        main.idle();
    }

    /** Picks the track as the list would, once the picker has been open (and this paused) for a second. */
    private void pick(File track) throws Exception {
        TestMedia.register(RuntimeEnvironment.getApplication(), track);
        activity.findViewById(R.id.btnAudioSelection).performClick();
        // Simulates one second with the picker open before the result comes back.
        main.idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 and MusicListActivity are what the activity's onActivityResult expects.
        assertEquals(1, picker.requestCode);
        assertEquals(MusicListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Drops the picker from the plain started list too, so create() later sees
        // VideoViewActivity first.
        shadowOf(activity).getNextStartedActivity();
        // The result is delivered while paused and followed by resume, as on a device.
        controller.pause();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("audio_name", track.getPath()));
        // Captured between result and resume, so the first test can show resume kept this player.
        playerAtResult = ReflectionHelpers.getField(activity, "player");
        controller.resume();
        main.idle();
    }

    /** Presses create and runs until the player screen opens (posted 1 s after ffmpeg ends). */
    private File create() throws Exception {
        activity.findViewById(R.id.btnCreateVideo).performClick();
        // Each pass advances the looper 100 ms, so the post one second after ffmpeg ends gets to
        // run; gives up after 60 s.
        TestMedia.runUntil(() -> {
            main.idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        }, 60000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra("videofilename"));
    }

    private static String progressText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_progress)).getText().toString();
    }

    private static boolean ffmpegRunning() {
        // Finds ffmpeg among this JVM's descendant processes by the last segment of its command
        // path.
        return ProcessHandle.current().descendants()
                .anyMatch(p -> p.info().command().orElse("").endsWith("/ffmpeg"));
    }
}
