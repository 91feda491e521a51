/*
 * Robolectric tests for MainActivity against a fake media provider that stands in for the
 * MediaStore under the "media" authority. The provider returns both videos for the table Uri and
 * the matching row for a Uri ending in an id. That is enough for the grid query and for
 * getVideoPath's lookup of a picked Uri. Each test launches the activity fresh, then checks the
 * intent the activity started next and its extras.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The media store: two videos, newest first; a row's Uri answers its own DATA. */
    public static class Media extends ContentProvider {
        /**
         * Each row holds an _ID and a DATA path. Query ignores the sort order, so this array order
         * stands for DATE_ADDED descending.
         */
        static final String[][] ROWS = {{"7", "/sdcard/DCIM/b.mp4"}, {"3", "/sdcard/DCIM/a.mp4"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The result always has both columns, whatever projection was asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            for (String[] row : ROWS) {
                // The table Uri matches every row. An item Uri matches only the row whose id
                // equals its last segment; for example, .../7 yields only b.mp4.
                if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) || row[0].equals(uri.getLastPathSegment())) {
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity activity;

    @Before
    public void launch() {
        // Registers the provider under "media", the MediaStore authority, so the activity's
        // content resolver queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        activity = Robolectric.setupActivity(MainActivity.class);
        // Drains posted work so the grid has laid out its cells before the tests look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAGridCellPlaysThatVideo() {
        GridView grid = activity.findViewById(R.id.video_grid);
        // One cell per provider row.
        assertEquals(2, grid.getChildCount());
        // Cell 1 is the second row, a.mp4.
        grid.getChildAt(1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.mp4", next.getStringExtra("videofilename"));
        // isfrommain is a String extra, not an int.
        assertEquals("1", next.getStringExtra("isfrommain"));
    }

    @Test
    public void aPickedVideoOpensVideoEditWithItsPath() {
        activity.findViewById(R.id.btnAddAudio).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri picked = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
        // MainActivity resolves this Uri through the provider's item branch.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEdit.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/b.mp4", next.getStringExtra("videofilename"));
        // from is an int extra; 0 here would mean it was missing.
        assertEquals(1, next.getIntExtra("from", 0));
    }

    @Test
    public void myCreationButtonOpensMyCreation() {
        activity.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreation.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // MainActivity finishes itself when it opens MyCreation.
        assertTrue(activity.isFinishing());
    }
}
