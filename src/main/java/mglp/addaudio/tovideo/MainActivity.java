/*
 * Fills a grid from a MediaStore video cursor that stays open for the activity's lifetime and is
 * closed in onDestroy. The add-audio button opens the system video picker. onActivityResult turns
 * the returned content Uri into a file path with getVideoPath and hands that path to VideoEdit.
 * The creations button swaps this screen for MyCreation.
 */
package mglp.addaudio.tovideo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Home screen: a grid of the device's videos, newest first, plus the buttons that pick a video for
 * VideoEdit and open MyCreation.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The code tags the picker request so that onActivityResult acts only on that request's
     * answer.
     */
    private static final int REQUEST_PICK_VIDEO = 101;

    GridView videoGrid;
    View btnAddAudio;
    View btnMyCreation;
    Cursor videoCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ImageLoader is a process-wide singleton, so a re-created activity must not configure it
        // a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        videoGrid = findViewById(R.id.video_grid);
        btnAddAudio = findViewById(R.id.btnAddAudio);
        btnMyCreation = findViewById(R.id.btnMyCreation);

        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        // Only _ID and DATA are fetched, sorted by DATE_ADDED descending so the newest video comes
        // first.
        videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // Without a media provider the cursor is null and the grid simply stays empty.
        if (videoCursor != null) {
            // The adapter reads this cursor directly, which is why it is kept in a field and not
            // closed here.
            videoGrid.setAdapter(new MyVideoCursorAdapter(this, R.layout.item_video_grid, videoCursor,
                    ImageLoader.getInstance()));
        }

        btnAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, REQUEST_PICK_VIDEO);
            }
        });

        btnMyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreation.class));
                // MyCreation's back starts a fresh MainActivity, so this copy finishes to avoid a
                // second one on the stack.
                finish();
            }
        });
    }

    /**
     * A picked video is resolved to its file path and opened in VideoEdit. Every way back from
     * there starts MainActivity again, so this one finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Uri, leaves the grid on screen and starts nothing.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getVideoPath(data.getData());
            // When the Uri resolves to no path, the activity stays where it is.
            if (path != null) {
                Intent intent = new Intent(MainActivity.this, VideoEdit.class);
                intent.putExtra("videofilename", path);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Queries the picked Uri for its DATA column and returns the first row's value. It returns
     * null when the provider gives no cursor or no rows. For example, in the tests a Uri ending in
     * "7" yields "/sdcard/DCIM/b.mp4".
     */
    private String getVideoPath(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor
                // lacks DATA.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    protected void onDestroy() {
        // The cursor can be null when the query had no provider, so it is closed only if it was
        // opened.
        if (videoCursor != null) {
            videoCursor.close();
        }
        super.onDestroy();
    }
}
