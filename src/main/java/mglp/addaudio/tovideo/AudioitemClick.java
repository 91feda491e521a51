package mglp.addaudio.tovideo;

import android.view.View;

import java.util.ArrayList;

public interface AudioitemClick {

    /**
     * audioModels is the adapter's currently shown list, so position indexes that list.
     */
    public void OnclickType(View view, ArrayList<AudioModel> audioModels, int position);
}
