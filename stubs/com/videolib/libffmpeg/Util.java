// Stand-in for the videolib ffmpeg wrapper library, which is not available here: small helpers
// for the ffmpeg process that the app starts itself.
package com.videolib.libffmpeg;

public class Util {

    private Util() {
    }

    /** True once the process has exited (or there is none), false while it still runs. */
    public static boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException stillRunning) {
            return false;
        }
    }

    /** Ends the process; does nothing for null. */
    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
