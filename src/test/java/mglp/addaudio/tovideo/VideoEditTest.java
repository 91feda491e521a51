/*
 * Runs the trim editor on real clips made by TestMedia. editor() builds it with the video path and
 * a "from" extra of 1, and openClip() also registers the clip's duration with the media shadows
 * and idles the looper. trim() presses done and polls until the background cut opens
 * AddMusicActivity. The tests expect a left-thumb drag to cut off the start into
 * VideoAudioMixer/TempVideo as cut_videoN.mp4, and a cut that ends while paused to be handed on at
 * resume. A file without a duration must show a not-supported dialog whose OK goes to
 * MainActivity.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    private static ActivityController<VideoEdit> editor(File video) {
        Intent intent = new Intent().putExtra("videofilename", video.getPath()).putExtra("from", 1);
        return Robolectric.buildActivity(VideoEdit.class, intent);
    }

    /** A clip in external storage, opened in the editor, whose player has reached READY. */
    private static ActivityController<VideoEdit> openClip(int seconds) throws Exception {
        File clip = TestMedia.clip(Environment.getExternalStorageDirectory(), "in.mp4", seconds, true);
        // Registering passes the ffprobe-measured length to the shadowed retriever and player; the
        // empty file in the last test is opened without this step.
        TestMedia.register(RuntimeEnvironment.getApplication(), clip);
        ActivityController<VideoEdit> controller = editor(clip).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Clicks "done" and waits until the trim opens AddMusicActivity. */
    private static Intent trim(VideoEdit edit) throws Exception {
        edit.findViewById(R.id.done).performClick();
        // The cut runs off the main thread, so runUntil alternates idling the main looper with
        // short sleeps and fails after 60 seconds; peeking leaves the intent in place for the next
        // line to take.
        TestMedia.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, 60000);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch is placed at the view's vertical middle so it falls on the bar's thumbs.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void doneCutsTheStartOffAndOpensAddMusic() throws Exception {
        VideoEdit edit = openClip(7).get();
        View bar = edit.findViewById(R.id.seek_bar);
        // A zero width would mean the bar was never laid out, and the pixel positions below would
        // mean nothing.
        assertTrue(bar.getWidth() > 0);
        // The left thumb rests at the bar's padding; the user drags it to a third of the width.
        touch(bar, MotionEvent.ACTION_DOWN, edit.getResources().getDimensionPixelOffset(R.dimen.default_margin));
        // On a 7-second clip, about a third of the width cuts off well over the one second the
        // final check needs.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 3f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 3f);

        File out = new File(trim(edit).getStringExtra("videoFilePath"));
        File ext = Environment.getExternalStorageDirectory();
        assertEquals(new File(ext, "VideoAudioMixer/TempVideo"), out.getParentFile());
        assertTrue(out.getName().matches("cut_video\\d+\\.mp4"));
        assertTrue(out.exists());
        // The input length is measured by ffprobe, the same way as the output's, and the output
        // must be at least 1000 ms shorter.
        long in = TestMedia.durationMs(new File(ext, "in.mp4"));
        assertTrue(TestMedia.durationMs(out) <= in - 1000);
    }

    @Test
    public void aTrimFinishedWhilePausedGoesOnToAddMusicOnResume() throws Exception {
        ActivityController<VideoEdit> controller = openClip(3);
        controller.get().findViewById(R.id.done).performClick();
        // The progress dialog from done is taken before pausing; its closing marks the end of the
        // cut.
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause();
        TestMedia.runUntil(() -> !progress.isShowing(), 60000);
        // A cut that ends while paused must not start AddMusicActivity yet.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        // No looper work runs after resume, so the start is expected to happen inside resume
        // itself, along with finishing the editor.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("videoFilePath")).exists());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aVideoWithoutDurationShowsNotSupportedAndOkGoesHome() throws Exception {
        // A zero-byte file gives any reader no duration.
        File empty = new File(Environment.getExternalStorageDirectory(), "empty.mp4");
        assertTrue(empty.createNewFile());
        // Only created: setup() idles, and the editor polls forever for a READY that never comes.
        VideoEdit edit = editor(empty).create().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is compared exactly as the editor sets it.
        assertEquals("Check May be Video is Not Supported",
                ((TextView) dialog.findViewById(R.id.textmsg)).getText().toString());
        // vok is the dialog's OK button; the click must also close the dialog and finish the
        // editor.
        dialog.findViewById(R.id.vok).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
