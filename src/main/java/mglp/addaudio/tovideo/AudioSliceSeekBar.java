/*
 * An ImageView that draws a horizontal track with two marker x positions bounding a slice, plus an
 * optional current-position marker, and converts between pixels and values from 0 to maxValue.
 * init derives the layout numbers from the view size and bitmap sizes. It runs on each window
 * focus change and when a bitmap is replaced, so it sees the laid-out size. Drags and the progress
 * setters change the marker x fields, then notifySeekBarValueChanged clamps them inside the
 * padding, redraws, recomputes both values and reports them to SeekBarChangeListener.
 */
package mglp.addaudio.tovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AudioSliceSeekBar extends ImageView {

    private static final int SELECT_THUMB_NONE = 0;
    static final int SELECT_THUMB_LEFT = 1;
    static final int SELECT_THUMB_RIGHT = 2;

    private Bitmap thumbSlice = BitmapFactory.decodeResource(getResources(), R.drawable.cut_left);
    private Bitmap thumbCurrentVideoPosition = BitmapFactory.decodeResource(getResources(), R.drawable.eclips);
    /**
     * maxValue is the value at the right end of the track; progressMinDiff is the minimum gap that
     * the setters require, while drags do not check it.
     */
    private int maxValue = 100, progressMinDiff = 15;
    private int thumbSliceLeftValue, thumbSliceRightValue;
    private int thumbSliceLeftX, thumbSliceRightX, thumbSliceY, thumbSliceHalfWidth;     //values calculated from half size of slice thumb
    private int thumbCurrentVideoPositionX, thumbCurrentVideoPositionY, thumbCurrentVideoPositionHalfWidth;
    private int progressTop, progressBottom;                   //flat line is one point(Y start is same y end), so need to top and bottom point for drawing
    private int progressHalfHeight = 2, progressColor = getResources().getColor(R.color.red_light), secondaryProgressColor = getResources().getColor(R.color.colorPrimary), thumbPadding = getResources().getDimensionPixelOffset(R.dimen.default_margin);   // thumbPadding for the thumb image at start and end point it goes out if container width
    /**
     * blocked hides the left marker bitmap and makes touches do nothing; isVideoStatusDisplay
     * switches the position marker on and off.
     */
    private boolean blocked, isVideoStatusDisplay;
    private int selectedThumb;
    private Paint paint = new Paint(), paintThumb = new Paint();
    private SeekBarChangeListener scl;

    public AudioSliceSeekBar(Context context) {
        super(context);
    }

    public AudioSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        init();
    }

    private void init() {
        // The Y values below still use the current getHeight, so the raised height is reflected in
        // them only on a later init.
        if(thumbSlice.getHeight() > getHeight()) getLayoutParams().height = thumbSlice.getHeight();
        // Centres the bitmap vertically: a view 100 high with a 40-high thumb gives y = 30.
        thumbSliceY = getHeight()/2 - thumbSlice.getHeight()/2;
        thumbCurrentVideoPositionY = getHeight()/2 - thumbCurrentVideoPosition.getHeight()/2;
        thumbSliceHalfWidth = thumbSlice.getWidth()/2;
        thumbCurrentVideoPositionHalfWidth = thumbCurrentVideoPosition.getWidth()/2;
        // Markers are placed at the padded edges only while one is still 0, so later focus changes
        // keep the user's placement.
        if(thumbSliceLeftX ==0 || thumbSliceRightX ==0) {
            thumbSliceLeftX = thumbPadding;
            thumbSliceRightX = getWidth() - thumbPadding;
        }
        // With the default half height of 2, the track is 4 pixels tall and centred.
        progressTop = getHeight()/2 - progressHalfHeight;
        progressBottom = getHeight()/2 + progressHalfHeight;

        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl){
        this.scl = scl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //background progress line
        paint.setColor(progressColor);
        // The parts outside the slice use progressColor, the part between the markers uses
        // secondaryProgressColor.
        canvas.drawRect(new Rect(thumbPadding, progressTop, thumbSliceLeftX, progressBottom), paint);
        canvas.drawRect(new Rect(thumbSliceRightX, progressTop, getWidth() - thumbPadding, progressBottom), paint);

        //progress line between two slice thumb
        paint.setColor(secondaryProgressColor);
        canvas.drawRect(new Rect(thumbSliceLeftX, progressTop, thumbSliceRightX, progressBottom), paint);

        // Bitmaps are drawn at x minus half their width so they are centred on the marker
        // position.
        if (!blocked)
            canvas.drawBitmap(thumbSlice, thumbSliceLeftX - thumbSliceHalfWidth, thumbSliceY, paintThumb);

        if (isVideoStatusDisplay)
            canvas.drawBitmap(thumbCurrentVideoPosition, thumbCurrentVideoPositionX - thumbCurrentVideoPositionHalfWidth, thumbCurrentVideoPositionY, paintThumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!blocked) {
            //if slice is block dout trigger seekbar move
            int x = (int) event.getX();
            // With a range of 0, a dragged marker is released exactly when the finger reaches the
            // other marker's edge.
            final int thumbSliceRange = 0;  //extra offset kept from the other thumb while dragging
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // calculating collision
                    if ((x >= thumbSliceLeftX - thumbSliceHalfWidth && x <= thumbSliceLeftX + thumbSliceHalfWidth)  || (x < thumbSliceLeftX - thumbSliceHalfWidth))
                        selectedThumb = SELECT_THUMB_LEFT;
                    else if ((x >= thumbSliceRightX - thumbSliceHalfWidth && x <= thumbSliceRightX + thumbSliceHalfWidth) || (x > thumbSliceRightX + thumbSliceHalfWidth))
                        selectedThumb = SELECT_THUMB_NONE;
                    else if ((x - thumbSliceLeftX + thumbSliceHalfWidth) < (thumbSliceRightX - thumbSliceHalfWidth - x))
                        selectedThumb = SELECT_THUMB_LEFT;
                    else if ((x - thumbSliceLeftX + thumbSliceHalfWidth) > (thumbSliceRightX - thumbSliceHalfWidth - x))
                        selectedThumb = SELECT_THUMB_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //release the dragged thumb once it reaches the other one
                    if ((x <= (thumbSliceLeftX + thumbSliceHalfWidth + thumbSliceRange) && selectedThumb == SELECT_THUMB_RIGHT) || (x >= thumbSliceRightX - thumbSliceHalfWidth - thumbSliceRange && selectedThumb == SELECT_THUMB_LEFT)) {
                        selectedThumb = SELECT_THUMB_NONE;
                    }
                    // The marker follows the finger without limits here; clamping happens in
                    // notifySeekBarValueChanged.
                    if (selectedThumb == SELECT_THUMB_LEFT )
                        thumbSliceLeftX = x;
                    else if (selectedThumb == SELECT_THUMB_RIGHT )
                        thumbSliceRightX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    // notifySeekBarValueChanged below runs for every event while not blocked, so
                    // the listener also hears taps without movement.
                    selectedThumb = SELECT_THUMB_NONE;
            }
            notifySeekBarValueChanged();
        }
        // Returns true even when blocked, so this view consumes every touch.
        return true;
    }


    private void notifySeekBarValueChanged(){
        //clipping the seekbar move over container width
        if(thumbSliceLeftX < thumbPadding) thumbSliceLeftX = thumbPadding;
        if(thumbSliceRightX < thumbPadding) thumbSliceRightX = thumbPadding;
        if(thumbSliceLeftX > getWidth() -thumbPadding) thumbSliceLeftX = getWidth() -thumbPadding;
        if(thumbSliceRightX > getWidth() -thumbPadding) thumbSliceRightX = getWidth() -thumbPadding;

        invalidate();
        calculateThumbValue();
        if(scl != null){
            scl.SeekBarValueChanged(thumbSliceLeftValue, thumbSliceRightValue);
        }
    }

    private void calculateThumbValue() {
        //calculate seek bar reached value out of pixel -> pixel into value
        thumbSliceLeftValue = (maxValue * (thumbSliceLeftX - thumbPadding)) / (getWidth()-thumbPadding*2);
        thumbSliceRightValue = (maxValue * (thumbSliceRightX - thumbPadding)) / (getWidth()-thumbPadding*2);
    }

    private int calculateCoords(int value){
        //calculate seek bar reached value out of value into pixel
        return (int) (((double) (getWidth() - thumbPadding*2) / maxValue) * value) + thumbPadding;
    }

    /*
        Slice Thumb
     */

    public void setLeftProgress(int progress) {
        // The limits are checked against the values last calculated from the thumb positions.
        if(progress < thumbSliceRightValue - progressMinDiff) //only move if seekbar motion doesn't exceed min diff
            thumbSliceLeftX = calculateCoords(progress);
        // Runs even when the progress was rejected, so the listener still receives the unchanged
        // values.
        notifySeekBarValueChanged();
    }

    public void setRightProgress(int progress) {
        // With left value 20 and a gap of 15, only a right progress above 35 moves the marker.
        if(progress > thumbSliceLeftValue + progressMinDiff) //only move if seekbar motion doesn't exceed min diff
            thumbSliceRightX = calculateCoords(progress);
        notifySeekBarValueChanged();
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return thumbSliceLeftValue;
    }

    public int getRightProgress() {
        return thumbSliceRightValue;
    }

    public void setProgress(int leftProgress, int rightProgress) {
        // The gap must exceed progressMinDiff strictly: 10 and 25 with a gap of 15 leave both
        // markers where they were.
        if(rightProgress - leftProgress > progressMinDiff){
            thumbSliceLeftX = calculateCoords(leftProgress);
            thumbSliceRightX = calculateCoords(rightProgress);
        }
        notifySeekBarValueChanged();
    }

    /*
        Current Video Position Thumb
     */
    public void videoPlayingProgress(int progress) {
        isVideoStatusDisplay = true;
        // Unlike the slice markers, this position is neither clamped nor reported to the listener.
        thumbCurrentVideoPositionX = calculateCoords(progress);
        invalidate();
    }

    public void removeVideoStatusThumb(){
        isVideoStatusDisplay = false;
        invalidate();
    }


    /*
        Attributes Configuration
     */

    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
        invalidate();
    }

    public void setMaxValue(int max) {
        // The stored values are recomputed with the new maximum only at the next
        // notifySeekBarValueChanged.
        this.maxValue = max;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setProgressHeight(int progressHeight) {
        // progressTop and progressBottom are recomputed only in init, so the new height shows
        // after init runs again.
        this.progressHalfHeight = progressHeight/2;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setSecondaryProgressColor(int secondaryProgressColor) {
        this.secondaryProgressColor = secondaryProgressColor;
        invalidate();
    }

    public void setThumbSlice(Bitmap thumbSlice) {
        this.thumbSlice = thumbSlice;
        // init recomputes the Y position and half width from the new bitmap's size.
        init();
    }
    public void setThumbCurrentVideoPosition(Bitmap thumbCurrentVideoPosition) {
        this.thumbCurrentVideoPosition = thumbCurrentVideoPosition;
        init();
    }

    public void setThumbPadding(int thumbPadding){
        this.thumbPadding = thumbPadding;
        // The markers and values are not re-clamped here; the new padding applies at the next
        // notification or init.
        invalidate();
    }


    /*
        Listener to SeekBar Motion
     */

    public interface SeekBarChangeListener{
        /**
         * Both values come from calculateThumbValue on clamped positions, so they lie between 0
         * and maxValue.
         */
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }
}
