/*
 * Drives the splash screen's timed hand-off to MainActivity on Robolectric's paused main looper,
 * advancing virtual time in steps. The tests fix the delay between 2900 and 3100 ms after setup.
 * They expect pause to stop the count and resume to start a full delay again, and a quick pause
 * and resume to still open MainActivity only once. Back must finish the activity with nothing
 * opened later. getNextStartedActivity consumes the intent it returns, so a null from a second
 * call proves there was no second launch.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void opensMainActivityAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // 2900 ms is just short of three seconds, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 200 ms brings the total to 3100 ms, past three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pauseThenResumeRestartsTheDelay() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        controller.pause();
        // Four seconds is longer than the whole delay, so nothing starting here shows the delay
        // does not run while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.resume();
        // After resume, 2900 ms still opens nothing, so the count starts again from zero instead
        // of carrying on from before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseAndResumeWithinTheDelayOpensMainActivityOnce() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        // One second into the delay the activity is paused and resumed; the following five seconds
        // cover any restarted delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A null here shows the delay set up before the pause did not also fire next to the new
        // one.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backClosesTheTask() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // The system pauses a finishing activity; the pending delay then opens nothing.
        controller.pause();
        // Four seconds covers the whole delay several times over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
