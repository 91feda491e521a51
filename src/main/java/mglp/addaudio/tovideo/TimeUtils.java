package mglp.addaudio.tovideo;

public class TimeUtils {

    /**
     * Formats milliseconds as "mm:ss"; the minutes do not wrap at an hour, so 3725000 ms gives
     * "62:05".
     */
    public static String toFormattedTime(int ms) {
        int minutes = ms / 60000;
        // Leftover milliseconds are dropped, so 59999 gives "00:59".
        int seconds = (ms / 1000) % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
