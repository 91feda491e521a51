/*
 * Lays out a VideoSliceSeekBar with 1000 pixels between its paddings and a range of 0..1000, so
 * one pixel equals one value. A listener copies each reported thumb pair into reported, and
 * touch() feeds raw MotionEvents at the bar's vertical middle. The tests expect dragging to move
 * the grabbed thumb to the touched value. Setters must refuse moves that bring the thumbs too
 * close or cross them, a dragged thumb must not pass the other one, and values must clamp to 0 and
 * the maximum.
 */
package mglp.addaudio.tovideo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The slice bar's rules: pixels to values and back, the minimum gap, clamping at the ends. */
@RunWith(RobolectricTestRunner.class)
public class SliceSeekBarTest {
    private VideoSliceSeekBar bar;
    private int pad;
    /**
     * Index 0 holds the left value and index 1 the right; each callback overwrites both.
     */
    private final int[] reported = new int[2];

    @Before
    public void layOut() {
        Context context = RuntimeEnvironment.getApplication();
        // The padding on each side is default_margin, so every touch x below adds pad to reach the
        // intended value.
        pad = context.getResources().getDimensionPixelOffset(R.dimen.default_margin);
        bar = new VideoSliceSeekBar(context);
        // 1000 usable pixels between the two paddings, for values 0..1000.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000 + 2 * pad, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000 + 2 * pad, 60);
        // The bar is never attached to a window, so focus is given by hand.
        bar.onWindowFocusChanged(true);
        // A maximum of 1000 over 1000 usable pixels makes pixel pad+v map to value v.
        bar.setMaxValue(1000);
        bar.setSeekBarChangeListener(new AudioSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                reported[0] = leftThumb;
                reported[1] = rightThumb;
            }
        });
        // This starting pair goes through the listener, which valuesFollowThumbPixels checks
        // before any touch.
        bar.setProgress(250, 750);
    }

    private void touch(int action, int x) {
        long now = SystemClock.uptimeMillis();
        // y of 30 is half the 60-pixel height; the event is built with down time and event time
        // both now and meta state 0.
        bar.onTouchEvent(MotionEvent.obtain(now, now, action, x, 30, 0));
    }

    @Test
    public void valuesFollowThumbPixels() {
        assertEquals(250, reported[0]);
        assertEquals(750, reported[1]);
        // Dragging the left thumb to pixel 400 past the padding gives value 400.
        touch(MotionEvent.ACTION_DOWN, pad + 250);
        touch(MotionEvent.ACTION_MOVE, pad + 400);
        touch(MotionEvent.ACTION_UP, pad + 400);
        assertEquals(400, bar.getLeftProgress());
        assertEquals(750, bar.getRightProgress());
        assertEquals(400, reported[0]);
    }

    @Test
    public void thumbsKeepTheMinimumGap() {
        // Each of these three calls would leave the thumbs only 10 apart or crossed, so each is
        // expected to be ignored and the 250/750 pair from layOut to stay.
        bar.setProgress(300, 310);
        bar.setLeftProgress(740);
        bar.setRightProgress(260);
        assertEquals(250, bar.getLeftProgress());
        assertEquals(750, bar.getRightProgress());
        // A dragged left thumb is let go when it reaches the right one.
        touch(MotionEvent.ACTION_DOWN, pad + 250);
        // 800 lies past the right thumb at 750, and the left value is expected to stay at 250
        // rather than stop near 750.
        touch(MotionEvent.ACTION_MOVE, pad + 800);
        assertEquals(250, bar.getLeftProgress());
    }

    @Test
    public void thumbsStayInsideTheBar() {
        touch(MotionEvent.ACTION_DOWN, pad + 250);
        // An x of -50 lies left of the padding, below value 0, and must clamp to 0.
        touch(MotionEvent.ACTION_MOVE, -50);
        assertEquals(0, bar.getLeftProgress());
        // 5000 is five times the maximum and must clamp to 1000.
        bar.setRightProgress(5000);
        assertEquals(1000, bar.getRightProgress());
    }
}
