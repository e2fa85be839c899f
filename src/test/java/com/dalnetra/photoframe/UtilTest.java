/*
 * Checks the app's utility helpers under Robolectric, using the activity that EditorTestBase
 * supplies. The grid test builds a real RecyclerView with SpacingItemDecoration, lays it out and
 * reads back the offsets the decoration gives each cell. The other tests call AppUtils for
 * midpoint and distance, screen size, image file creation and permission checks, granting
 * permissions through the application shadow between assertions.
 */
package com.dalnetra.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnetra.photoframe.util.AppUtils;
import com.dalnetra.photoframe.util.PointD;
import com.dalnetra.photoframe.util.SpacingItemDecoration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** AppUtils and SpacingItemDecoration (J13). */
public class UtilTest extends EditorTestBase {

    /** Offsets (left, top, right, bottom) of the item at position on a laid-out 3-column grid. */
    private Rect offsets(boolean includeEdge, int headerCount, int position) {
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.addItemDecoration(new SpacingItemDecoration(3, 30, includeEdge, headerCount));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setMinimumHeight(20);
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Seven items fill rows of three as 0-2, 3-5 and 6, so position 5 sits in the last
                // column of the second row.
                return 7;
            }
        });
        // Measuring and laying out at a fixed 300 by 600 must come before asking for view holders;
        // without a layout pass findViewHolderForAdapterPosition has nothing bound and returns
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
        Rect out = new Rect();
        // The layout manager sums the offsets from every added decoration into out, which here is
        // only the spacing decoration.
        grid.getLayoutManager().calculateItemDecorationsForChild(
                grid.findViewHolderForAdapterPosition(position).itemView, out);
        return out;
    }

    @Test
    public void spacingOnAGridWithAndWithoutEdgesAndAfterAHeader() {
        // With edges, the 30 pixels of spacing are split per column in steps of 10: column 0 gets
        // 30 left and 10 right, column 1 gets 20 and 20, and column 2 gets 10 and 30; only the
        // first row gets a 30 top.
        assertEquals(new Rect(30, 30, 10, 30), offsets(true, 0, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(true, 0, 1));
        assertEquals(new Rect(10, 0, 30, 30), offsets(true, 0, 5));
        // Without edges the outer sides get no spacing, so column 0 has 0 left, column 2 has 0
        // right, and only rows after the first get a 30 top.
        assertEquals(new Rect(0, 0, 20, 0), offsets(false, 0, 0));
        assertEquals(new Rect(10, 0, 10, 0), offsets(false, 0, 1));
        assertEquals(new Rect(20, 30, 0, 0), offsets(false, 0, 5));
        // With one header, position 0 gets no offsets and position 1 is spaced like the first cell
        // of a grid without a header.
        assertEquals(new Rect(0, 0, 0, 0), offsets(true, 1, 0));
        assertEquals(new Rect(30, 30, 10, 30), offsets(true, 1, 1));
    }

    @Test
    public void midpointDistanceAndScreenSize() {
        PointD mid = AppUtils.midpoint(100, 200, 300, 400);
        assertEquals(200, mid.getX(), 0);
        assertEquals(300, mid.getY(), 0);
        // A 30 by 40 offset gives the 3-4-5 hypotenuse, 50.
        assertEquals(50, AppUtils.distance(0, 0, 30, 40), 0);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(new Point(screen.widthPixels, screen.heightPixels), AppUtils.getScreenSize(activity));
    }

    @Test
    public void createImageFileMakesAJpegInThePicturesFolder() throws Exception {
        File image = AppUtils.createImageFile(activity);
        assertTrue(image.exists());
        assertTrue(image.getName(), image.getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getParentFile());
    }

    @Test
    public void permissionsGrantedAndDenied() {
        assertFalse(AppUtils.hasStoragePermission(activity));
        assertFalse(AppUtils.hasPermissions(activity, AppUtils.permissions));
        // A null context is expected to count as having every permission.
        assertTrue(AppUtils.hasPermissions(null, AppUtils.permissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppUtils.hasStoragePermission(activity));
        // Granting storage alone is not enough, so the permissions list holds more than that one
        // entry.
        assertFalse(AppUtils.hasPermissions(activity, AppUtils.permissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.permissions);
        assertTrue(AppUtils.hasPermissions(activity, AppUtils.permissions));
    }
}
