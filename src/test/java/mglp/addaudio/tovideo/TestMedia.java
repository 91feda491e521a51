package mglp.addaudio.tovideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test media made with Debian's ffmpeg, and the registrations Robolectric's media shadows need. */
final class TestMedia {

    private TestMedia() {
    }

    /** A video of the given length (testsrc picture, with a sine tone when withAudio). */
    static File clip(File dir, String name, int seconds, boolean withAudio) throws Exception {
        File out = new File(dir, name);
        dir.mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=" + seconds));
        if (withAudio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:a", "aac", "-shortest"));
        }
        cmd.addAll(Arrays.asList("-c:v", "mpeg4", out.getPath()));
        run(cmd.toArray(new String[0]));
        return out;
    }

    /** An mp3 tone of the given length. */
    static File tone(File dir, String name, int seconds) throws Exception {
        File out = new File(dir, name);
        dir.mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds,
                "-acodec", "libmp3lame", out.getPath());
        return out;
    }

    /** The media's duration in ms, as ffprobe reads it. */
    static long durationMs(File f) throws Exception {
        String s = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath());
        return Math.round(Double.parseDouble(s.trim()) * 1000);
    }

    /** The codec types of the media's streams, e.g. "video,audio". */
    static String streams(File f) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", f.getPath())
                .trim().replace('\n', ',');
    }

    /** Lets the retriever (path and file Uri forms) and MediaPlayer know the file's real duration. */
    static void register(Context context, File f) throws Exception {
        String duration = String.valueOf(durationMs(f));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
                new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0));
    }

    /** Runs the main looper and waits (for background ffmpeg work) until the condition holds. */
    static void runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException(Arrays.toString(cmd) + ": " + out);
        }
        return out.toString("UTF-8");
    }
}
