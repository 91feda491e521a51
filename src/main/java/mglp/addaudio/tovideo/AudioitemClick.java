package mglp.addaudio.tovideo;

import android.view.View;

import java.util.ArrayList;

public interface AudioitemClick {

    /**
     * hashs is the adapter's currently shown list, so position indexes that list.
     */
    public void OnclickType(View view, ArrayList<AudioModel> hashs, int position);
}
