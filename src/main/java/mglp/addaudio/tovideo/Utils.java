package mglp.addaudio.tovideo;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks an unused output name in MixAudioVideo on external storage, and reads a media duration.
 */
public class Utils {
    /**
     * Reads the duration key from a retriever whose data source is set, then releases it. Returns
     * null when no duration is reported.
     */
    public static String readDurationAndRelease(MediaMetadataRetriever retriever) {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static String getTargetFileName(String targetDestFileName) {
        File f = new File(targetDestFileName);
        File file = f.getAbsoluteFile();
        final String fileName = file.getName();
        final List<String> fileList;
        String[] existing = new File(Environment.getExternalStorageDirectory() +"/MixAudioVideo").getAbsoluteFile().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Only names of the form mix-NNN-<name> count as taken; other files never block a
                // number.
                if(filename != null && filename.startsWith("mix-") && filename.endsWith(fileName)) {
                    return true;
                }
                return false;
            }
        });
        // list() returns null when the folder does not exist yet
        fileList = existing == null ? Collections.<String>emptyList() : Arrays.asList(existing);

        int count = 0;
        String format = "%03d";
        String tempFileName = "";
        // Counts up from 000 until a name is free, e.g. with mix-000-a.mp4 taken this returns
        // mix-001-a.mp4. Past 999 the number just widens.
        do {
            tempFileName = "mix-" + String.format(format, count++) + "-" + fileName;
        } while(fileList.contains(tempFileName) == true);
        return new File(Environment.getExternalStorageDirectory() +"/MixAudioVideo", tempFileName).getPath();
    }
}
