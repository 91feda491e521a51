/*
 * Expects a mix target name of the form mix-NNN-<name> in MixAudioVideo under external storage,
 * numbered one past the files already there. With mix-000 and mix-001 present, "a.mp4" gets
 * mix-002-a.mp4.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void targetFileNameTakesTheNextFreeNumber() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "MixAudioVideo");
        dir.mkdirs();
        new File(dir, "mix-000-a.mp4").createNewFile();
        new File(dir, "mix-001-a.mp4").createNewFile();
        assertEquals(new File(dir, "mix-002-a.mp4").getPath(), Utils.getTargetFileName("a.mp4"));
    }
}
