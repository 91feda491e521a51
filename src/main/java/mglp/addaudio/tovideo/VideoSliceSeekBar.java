package mglp.addaudio.tovideo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slice bar that VideoEdit and AddMusicActivity use: AudioSliceSeekBar under the name those
 * screens give it.
 */
public class VideoSliceSeekBar extends AudioSliceSeekBar {

    /**
     * Each constructor only passes its arguments on, so layouts can inflate this class.
     */
    public VideoSliceSeekBar(Context context) {
        super(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
