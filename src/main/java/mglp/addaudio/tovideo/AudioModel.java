package mglp.addaudio.tovideo;

/**
 * One audio row of MusicListActivity: the display name, the duration text and the file path.
 */
public class AudioModel {
    private String aName;
    private String duration;
    private String aPath;

    /**
     * Fields are set only here. duration is the display text built by MusicListActivity, not
     * milliseconds.
     */
    public AudioModel(String aName, String duration, String aPath) {
        this.aName = aName;
        this.duration = duration;
        this.aPath = aPath;
    }

    public String getaName() {
        return aName;
    }

    public String getDuration() {
        return duration;
    }

    public String getaPath() {
        return aPath;
    }
}
