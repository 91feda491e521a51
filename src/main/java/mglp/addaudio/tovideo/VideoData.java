/*
 * Holds one video's name, content Uri, file path and optional duration text.
 */
package mglp.addaudio.tovideo;

import android.net.Uri;

public class VideoData {
    public String Duration;
public String videoName;
/**
 * Neither constructor sets this, so it stays 0.
 */
public long videoId;
public String videoPath;
public Uri VideoUri;
public VideoData(String videoName,Uri videoUri,String videoPath,String dura)
{
    this.videoName=videoName;
    this.VideoUri=videoUri;
    this.videoPath=videoPath;
    this.Duration=dura;

}
    /**
     * Leaves Duration null.
     */
    public VideoData(String videoName,Uri videoUri,String videoPath)
    {
        this.videoName=videoName;
        this.VideoUri=videoUri;
        this.videoPath=videoPath;

    }


}
