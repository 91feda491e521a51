/*
 * Checks the screen that lists finished videos from VideoAudioMixer/MixVideo under external
 * storage. The first test writes two real clips with ffmpeg, gives them distinct modification
 * times and adds a subfolder. It then expects two rows, newest first, the empty-state view hidden,
 * and a tap on the top row to open VideoViewActivity with that file's path and finish the list.
 * The second test has no folder at all and expects an empty adapter with the empty-state view
 * shown.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void listsMadeVideosNewestFirstAndTapPlaysOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoAudioMixer/MixVideo");
        File older = TestMedia.clip(dir, "mix-000-a.mp4", 1, true);
        File newer = TestMedia.clip(dir, "mix-001-a.mp4", 1, false);
        // The timestamps alone set the order: newer gets 2,000,000 ms and older 1,000,000 ms, so
        // row 0 must be newer even though its name sorts after older's.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        // The subfolder must not count as a video, so the expected count of 2 shows that
        // directories are skipped.
        new File(dir, "sub").mkdirs();

        MyCreation creation = Robolectric.setupActivity(MyCreation.class);
        // Idling runs posted work so the list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = creation.findViewById(R.id.creation_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // The child count checks that rows were laid out and bound, not just counted, so
        // getChildAt(0) below exists.
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, creation.findViewById(R.id.no_creation).getVisibility());

        list.getChildAt(0).performClick();
        Intent play = shadowOf(creation).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("videofilename"));
        assertTrue(creation.isFinishing());
    }

    @Test
    public void withoutTheFolderShowsNoCreation() {
        MyCreation creation = Robolectric.setupActivity(MyCreation.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) creation.findViewById(R.id.creation_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, creation.findViewById(R.id.no_creation).getVisibility());
    }
}
