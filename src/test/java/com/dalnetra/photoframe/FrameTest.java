/*
 * Checks the frame tab through the rendered pixels of drawView and through the photo ImageView's
 * matrix. Picking a shape changes where the frame covers the photo, and picking a pattern or a
 * colour changes the frame's fill and BitmapHolder.fillMode. One- and two-finger touches on
 * mainView move and scale the photo. In drawView's rendering the frame is opaque and the photo
 * shows as transparent, so alpha tells the two apart.
 */
package com.dalnetra.photoframe;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnetra.photoframe.util.BitmapHolder;

import org.junit.Test;

/** The frame's shape, pattern and colour, and moving the photo (J2 to J5). */
public class FrameTest extends EditorTestBase {

    /**
     * Renders the whole drawView again for each probe, so each check sees the state left by the
     * click before it.
     */
    private int frameAt(int x, int y) {
        return draw(view(R.id.drawView)).getPixel(x, y);
    }

    @Test
    public void shapeClickMovesTheFrame() {
        // (30, 30) is frame outside the first shape's circle and photo inside the second's square
        assertEquals(255, Color.alpha(frameAt(30, 30)));
        // The row is reached through item, which lays the list out first so the holder at position
        // 1 exists.
        item(R.id.recyclerShape, 1).findViewById(R.id.imgShape).performClick();
        assertEquals(0, Color.alpha(frameAt(30, 30)));
        // The corner stays frame after the shape change and keeps the same fill colour.
        assertEquals(0xFFFFF59D, frameAt(5, 5));
    }

    @Test
    public void patternClickFillsTheFrameAndKeepsTheShape() {
        item(R.id.recyclerShape, 1).findViewById(R.id.imgShape).performClick();
        click(R.id.icnPattern);
        item(R.id.recyclerPattern, 0).findViewById(R.id.imgShape).performClick();
        // fillMode stays 0 when a pattern row is clicked.
        assertEquals(0, BitmapHolder.fillMode);
        // The corner takes the first pattern's colour while (30, 30) stays photo, so the shape
        // picked before is kept.
        assertEquals(0xFFF8BBD0, frameAt(5, 5));
        assertEquals(0, Color.alpha(frameAt(30, 30)));
    }

    @Test
    public void colourClickFillsTheFrameUntilAPatternIsPicked() {
        click(R.id.icnBkg);
        item(R.id.recyclerColor, 4).findViewById(R.id.imgColor).performClick();
        assertEquals(1, BitmapHolder.fillMode);
        assertEquals(0xFF2196F3, frameAt(5, 5));
        // The centre, (160, 160), stays photo under a colour fill.
        assertEquals(0, Color.alpha(frameAt(160, 160)));
        click(R.id.icnPattern);
        item(R.id.recyclerPattern, 1).findViewById(R.id.imgShape).performClick();
        // Picking a pattern after a colour makes the corner show that pattern instead of the
        // colour.
        assertEquals(0xFFB3E5FC, frameAt(5, 5));
    }

    private float[] photoMatrix() {
        float[] values = new float[9];
        ((ImageView) view(R.id.icMainImg)).getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Builds one two-pointer event with ids 0 and 1, both at y 100, at x0 and x1. The obtain
     * arguments after the coordinates are meta state 0, button state 0, x and y precision 1,
     * device 0, edge flags 0, source 0 and flags 0.
     */
    private void fingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x0 : x1;
            at[i].y = 100;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view(R.id.mainView).dispatchTouchEvent(e);
    }

    @Test
    public void oneFingerMovesAndTwoFingersScaleThePhoto() {
        View frame = view(R.id.mainView);
        // A down at (100, 100) and a move to (150, 130) should shift the photo by the difference,
        // (50, 30).
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 150, 130);
        touch(frame, MotionEvent.ACTION_UP, 150, 130);
        assertEquals(50, photoMatrix()[Matrix.MTRANS_X], 0.01);
        assertEquals(30, photoMatrix()[Matrix.MTRANS_Y], 0.01);

        // The pointer index 1 is packed into the action's index bits, so the view sees the second
        // finger going down as pointer 1.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        fingers(secondDown, 100, 200);
        // The spread grows from 100 px (100 to 200) to 200 px (50 to 250), so the scale becomes
        // 200 / 100 = 2.
        fingers(MotionEvent.ACTION_MOVE, 50, 250);
        assertEquals(2, photoMatrix()[Matrix.MSCALE_X], 0.01);
        touch(frame, MotionEvent.ACTION_UP, 50, 100);

        // fingers 5 px apart make no pinch: the spread only drags
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        fingers(secondDown, 100, 105);
        fingers(MotionEvent.ACTION_MOVE, 90, 125);
        // MSCALE_X keeps the 2 that the earlier pinch left.
        assertEquals(2, photoMatrix()[Matrix.MSCALE_X], 0.01);
    }
}
