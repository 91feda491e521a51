/*
 * loadVideos scans one folder on external storage into videoList as absolute paths. The
 * empty-state label is shown only when that list is empty. The list then feeds a two-column
 * CreationAdapter whose click callback opens the player with the tapped path. This screen and
 * MainActivity each start the other and finish themselves, so only one of them stays on the stack.
 */
package mglp.addaudio.tovideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the made videos in <app_folder_name>/<mix_video>, newest first; a tap plays one in
 * VideoViewActivity, back goes to MainActivity.
 */
public class MyCreation extends AppCompatActivity {
    RecyclerView creationRecycler;
    TextView noCreation;
    ArrayList<String> videoList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        creationRecycler = findViewById(R.id.creation_recycler);
        noCreation = findViewById(R.id.no_creation);

        loadVideos();
        // This must follow loadVideos, since it depends on the list already being filled.
        noCreation.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);

        // Two columns.
        creationRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        creationRecycler.setAdapter(new CreationAdapter(this, videoList, new CreationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // VideoViewActivity opens MyCreation again on back or delete, so this one finishes.
                Intent intent = new Intent(MyCreation.this, VideoViewActivity.class);
                intent.putExtra("videofilename", item);
                startActivity(intent);
                finish();
            }
        }));
    }

    private void loadVideos() {
        // The folder and subfolder names come from string resources, giving <external
        // storage>/<app_folder_name>/<mix_video>.
        File folder = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_folder_name) + "/" + getString(R.string.mix_video));
        File[] files = folder.listFiles();
        // listFiles() returns null when the folder does not exist yet
        if (files == null) {
            return;
        }
        // Sorts by lastModified descending; Long.compare avoids the overflow that subtracting two
        // longs could cause. For example, with times 1000 and 2000, compare(1000-file, 2000-file)
        // returns compare(2000, 1000) = 1, so the 2000 file sorts first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        for (File file : files) {
            // Subfolders are skipped; because this runs after the sort, the files keep their
            // newest-first order.
            if (file.isFile()) {
                videoList.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity finished itself when it opened this screen, so back has to start it again.
        startActivity(new Intent(MyCreation.this, MainActivity.class));
        finish();
    }
}
