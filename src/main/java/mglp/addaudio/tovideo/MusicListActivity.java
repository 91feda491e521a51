/*
 * Loads every external audio row once into audioList and shows it through AudioListAdapter. Each
 * edit of the search box calls the adapter's filter. A row tap goes to a click callback that
 * receives the adapter's current list and position, reads the tapped model's path and finishes
 * with it as the result.
 */
package mglp.addaudio.tovideo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Lists the device's audio; a tap returns RESULT_OK with the file path in "audio_name", back
 * returns RESULT_CANCELED.
 */
public class MusicListActivity extends AppCompatActivity {
    EditText searchAudio;
    RecyclerView audioRecycler;
    AudioListAdapter adapter;
    /**
     * Filled once by loadAudio and then handed to the adapter; nothing else adds to it.
     */
    ArrayList<AudioModel> audioList = new ArrayList<AudioModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        searchAudio = findViewById(R.id.search_audio);
        audioRecycler = findViewById(R.id.audio_recycler);

        // Runs before the adapter is built, so the adapter starts out holding every row.
        loadAudio();

        audioRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioListAdapter(this, audioList);
        adapter.setClickListener(new AudioitemClick() {
            @Override
            public void OnclickType(View view, ArrayList<AudioModel> audioModels, int position) {
                Intent intent = new Intent();
                intent.putExtra("audio_name", audioModels.get(position).getaPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        audioRecycler.setAdapter(adapter);

        searchAudio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change. An empty query brings back all rows in their loaded order.
                adapter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads name, path and duration of every external audio file; a null cursor leaves the list
     * empty.
     */
    private void loadAudio() {
        String[] projection = {
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return;
        }
        // Starting before the first row, moveToNext visits each row once. getColumnIndexOrThrow
        // throws if the provider omits one of the three columns.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            // The duration column becomes display text here; the tests expect 65000 ms to show as
            // "01:05".
            String duration = ContentUtill.getTime(cursor, MediaStore.Audio.Media.DURATION);
            audioList.add(new AudioModel(name, duration, path));
        }
        cursor.close();
    }

    @Override
    public void onBackPressed() {
        // Back sets CANCELED explicitly, so the caller gets no "audio_name" extra.
        setResult(RESULT_CANCELED);
        finish();
    }
}
