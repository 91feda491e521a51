package mglp.addaudio.tovideo;

/**
 * The clip being edited: its file name, the chosen start and stop, and the playback position,
 * all in milliseconds.
 */
public class VideoPlayerState {
    /**
     * Fields start as null and 0. The setters store any value; no order between start and stop is
     * checked.
     */
    private String filename;
    private int start;
    private int stop;
    private int currentTime;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
