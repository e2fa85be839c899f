/*
 * Base for the editor tests. Before each test it puts a 200 by 200 green bitmap in
 * BitmapHolder.sourceBitmap with pattern fill mode, builds EditorActivity through its full
 * lifecycle and drains the main looper. After each test it tears Glide down by reflection.
 * Subclasses reach views through view, click and item, render a view with draw, and feed it
 * synthetic touches with touch and drag.
 */
package com.dalnetra.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalnetra.photoframe.util.BitmapHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Opens EditorActivity on a plain green photo, as the launcher leaves it, and drives its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    protected EditorActivity activity;

    @Before
    public void openEditor() {
        // This must be set before the activity is built, because the editor takes its photo from
        // this static field.
        BitmapHolder.sourceBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        BitmapHolder.sourceBitmap.eraseColor(Color.GREEN);
        // fillMode is static and outlives a test, so it is reset here to pattern fill.
        BitmapHolder.fillMode = 0;
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Runs the work that setup left queued on the main looper.
        idle();
    }

    @After
    public void resetGlide() throws Exception {
        // Glide's singleton outlives a test; the private static tearDown clears it, so the next
        // test's activity gets a fresh instance.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The row at position of a shown list, after a layout pass of the screen. */
    View item(int listId, int position) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at its current size makes the RecyclerView
        // attach its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line would then throw NullPointerException.
        return ((RecyclerView) view(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    static Bitmap draw(View v) {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // createBitmap throws on a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down at (x0, y0), a move to each following pair with a draw after it, then up. */
    static void drag(View v, float x0, float y0, float... to) {
        // to holds x, y pairs, and the up reuses the last pair, so at least one pair is needed.
        // For example, drag(v, 160, 160, 160, 60) sends a down at (160, 160), a move to (160, 60),
        // a draw, then an up at (160, 60).
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 0; i < to.length; i += 2) {
            touch(v, MotionEvent.ACTION_MOVE, to[i], to[i + 1]);
            // A draw between moves renders each step, as the screen would between touch events.
            draw(v);
        }
        touch(v, MotionEvent.ACTION_UP, to[to.length - 2], to[to.length - 1]);
    }
}
