/*
 * Robolectric tests for MusicListActivity fed by a fake provider registered under "media" that
 * serves four audio rows. rows() reads each displayed row as "name duration". search() types into
 * the box and lets the list rebind, so each test compares the visible rows before and after a
 * query. The tests also check that a tap returns the tapped row's path and that back returns a
 * cancelled result.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    /** The device's media store, answering the external audio table with four tracks. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // These literal names are the MediaStore DISPLAY_NAME, DATA and DURATION columns that
            // loadAudio reads.
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "_data", "duration"});
            // Only the external audio table returns rows; any other Uri gets an empty cursor.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[]{"my summer.ogg", "/music/my_summer.ogg", 65000});
                c.addRow(new Object[]{"Summer Song.mp3", "/music/summer_song.mp3", 185000});
                // 3725000 ms is over an hour, and must show as 62:05.
                c.addRow(new Object[]{"a_very_long_song_title_here.mp3", "/music/long.mp3", 3725000});
                c.addRow(new Object[]{"summertime.mp3", "/music/summertime.mp3", 9000});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Shown names drop the extension, and durations show as mm:ss; for example, 65000 ms gives
     * 01:05 and 9000 ms gives 00:09.
     */
    private static final List<String> ALL = List.of("my summer 01:05", "Summer Song 03:05",
            "a_very_long_song_title_he... 62:05", "summertime 00:09");

    private MusicListActivity activity;

    @Before
    public void launch() {
        // Registers the provider under the MediaStore authority so loadAudio's query reaches it.
        Robolectric.buildContentProvider(Media.class).create("media");
        activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTracksWithShortNameAndDuration() {
        // The long name is cut to its first 25 characters, extension included.
        assertEquals(ALL, rows());
    }

    @Test
    public void queryKeepsCaseInsensitiveMatchesOrderedByPositionAndTapReturnsThatPath() {
        // A capitalised query that must also match the lower-case names.
        search("Summer");
        // Matches at 0 keep the list order, ahead of the match at 3, whatever their case.
        assertEquals(List.of("Summer Song 03:05", "summertime 00:09", "my summer 01:05"), rows());

        // Position 2 of the filtered list, not of the full one.
        row(2).findViewById(R.id.item_click).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/music/my_summer.ogg", shadowOf(activity).getResultIntent().getStringExtra("audio_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearingTheQueryRestoresEveryRowInOrder() {
        // "time" occurs only in summertime.
        search("time");
        assertEquals(List.of("summertime 00:09"), rows());
        // An empty query brings back the full list in its loaded order.
        search("");
        assertEquals(ALL, rows());
    }

    @Test
    public void backReturnsCanceled() {
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.search_audio)).setText(text);
        // setText fires the TextWatcher, which filters; idling lets the RecyclerView rebind before
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.view.View row(int position) {
        RecyclerView list = activity.findViewById(R.id.audio_recycler);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so callers
        // rely on every row being on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.audio_recycler);
        List<String> rows = new ArrayList<>();
        // getItemCount follows the filter, so only the visible matches are read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(i).findViewById(R.id.audio_name)).getText() + " "
                    + ((TextView) row(i).findViewById(R.id.audio_duration)).getText());
        }
        return rows;
    }
}
