// Stand-in for the videolib ffmpeg wrapper library, which is not available here: tells the app
// where the ffmpeg program is. The work is handed to the ffmpeg program of Debian's ffmpeg package.
package com.videolib.libffmpeg;

import android.content.Context;

public class FileUtils {

    static final String FFMPEG_PATH = "/usr/bin/ffmpeg";

    private FileUtils() {
    }

    /** Path of the ffmpeg program that the app runs with Runtime.exec. */
    public static String getFFmpeg(Context context) {
        return FFMPEG_PATH;
    }
}
