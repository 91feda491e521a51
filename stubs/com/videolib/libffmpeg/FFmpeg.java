// Stand-in for the videolib ffmpeg wrapper library, which is not available here: a singleton
// whose only job is to end the ffmpeg processes that this app started (the app starts Debian's
// ffmpeg program itself with Runtime.exec).
package com.videolib.libffmpeg;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

public class FFmpeg {

    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Ends every process below this JVM whose program is the ffmpeg from FileUtils.getFFmpeg.
     * Returns true if at least one such process was found.
     */
    public boolean killRunningProcesses() {
        String path = FileUtils.FFMPEG_PATH;
        String realPath = path;
        try {
            realPath = Paths.get(path).toRealPath().toString();
        } catch (IOException | RuntimeException ignored) {
            // keep the plain path
        }
        final String plain = path;
        final String real = realPath;
        List<ProcessHandle> found = ProcessHandle.current().descendants()
                .filter(p -> p.info().command()
                        .map(c -> c.equals(plain) || c.equals(real))
                        .orElse(false))
                .collect(Collectors.toList());
        for (ProcessHandle p : found) {
            p.destroy();
        }
        return !found.isEmpty();
    }
}
