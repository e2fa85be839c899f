package com.dalnetra.photoframe;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.dalnetra.photoframe.util.StickerBtn;

import org.junit.Test;

/** The sticker store and StickerBtn's rules (J6, J7). */
public class StickerTest extends EditorTestBase {

    @Test
    public void typeShowsItsStoreAndATapAddsTheSticker() throws Exception {
        click(R.id.icnSticker);
        item(R.id.recyclerSticker, 1).findViewById(R.id.thumbnail).performClick();
        assertEquals(View.VISIBLE, view(R.id.recyclerStikrList).getVisibility());
        int selected = activity.getResources().getColor(R.color.selected);
        assertEquals(selected, ((ColorDrawable) item(R.id.recyclerSticker, 1).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.bg),
                ((ColorDrawable) item(R.id.recyclerSticker, 0).getBackground()).getColor());

        item(R.id.recyclerStikrList, 3).findViewById(R.id.thumbnail).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.recyclerStikrList).getVisibility());
        View overlay = view(R.id.sticker_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // the second type is category 2; the sticker is centred in the 320 px square
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("sticker/2/3.png"));
        assertEquals(asset.getPixel(48, 48), draw(overlay).getPixel(160, 160));
    }

    /** A 96 px sticker, red on its left half and blue on its right, drawn once so it can be hit. */
    private StickerBtn add(int leftColour) {
        StickerBtn stickers = view(R.id.sticker_view);
        stickers.setVisibility(View.VISIBLE);
        Bitmap b = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(leftColour);
        new Canvas(b).drawRect(0, 0, 48, 96, paint);
        stickers.addSticker(b, null);
        idle();
        draw(stickers);
        return stickers;
    }

    @Test
    public void touchSelectsAndRaisesAStickerAndATouchBesideDeselects() {
        StickerBtn stickers = add(Color.RED);
        drag(stickers, 160, 160, 110, 160);
        add(Color.GREEN);
        // the new sticker (112..208) lies over the first one's blue half (62..158)
        assertEquals(Color.GREEN, draw(stickers).getPixel(130, 160));
        touch(stickers, MotionEvent.ACTION_DOWN, 80, 160);
        touch(stickers, MotionEvent.ACTION_UP, 80, 160);
        Bitmap shown = draw(stickers);
        assertEquals(Color.BLUE, shown.getPixel(130, 160));
        // the rotate handle sits on the selected sticker's bottom-right corner
        assertEquals(0xFF1E88E5, shown.getPixel(158, 222));
        touch(stickers, MotionEvent.ACTION_DOWN, 300, 20);
        assertEquals(0, draw(stickers).getPixel(158, 222));
    }

    @Test
    public void dragMovesAStickerButKeepsItsCentreInside() {
        StickerBtn stickers = add(Color.RED);
        // moves of 2 px or less are held back until they add up to more
        drag(stickers, 160, 160, 161, 161, 162, 162, 462, 162);
        Bitmap shown = draw(stickers);
        assertEquals(Color.RED, shown.getPixel(161, 140));
        assertEquals(Color.BLUE, shown.getPixel(162, 140));
    }

    @Test
    public void rotateHandleTurnsAndScalesWithinLimits() {
        StickerBtn stickers = add(Color.RED);
        assertEquals(0, draw(stickers).getPixel(95, 160));
        // corner 68 px from the centre dragged to 102 px: 1.5 times; then 6 times is refused
        drag(stickers, 208, 208, 232, 232, 448, 448);
        Bitmap shown = draw(stickers);
        assertEquals(Color.RED, shown.getPixel(95, 160));
        assertEquals(0, shown.getPixel(85, 160));
        // the corner turned from 45 to 90 degrees around the centre
        assertEquals(0, shown.getPixel(160, 240));
        drag(stickers, 232, 232, 160, 262);
        assertEquals(Color.BLUE, draw(stickers).getPixel(160, 240));
    }

    @Test
    public void cancelHandleRemovesAndTheLastRemovalHidesTheOverlay() {
        add(Color.RED);
        StickerBtn stickers = add(Color.RED);
        drag(stickers, 112, 112, 112, 112);
        assertEquals(1, stickers.getTotalSize());
        // the sticker left is not selected, so its hidden cancel handle does nothing
        drag(stickers, 112, 112, 112, 112);
        assertEquals(1, stickers.getTotalSize());
        touch(stickers, MotionEvent.ACTION_DOWN, 160, 160);
        touch(stickers, MotionEvent.ACTION_UP, 160, 160);
        drag(stickers, 112, 112, 160, 160);
        assertEquals(1, stickers.getTotalSize());
        drag(stickers, 112, 112, 112, 112);
        assertEquals(0, stickers.getTotalSize());
        assertEquals(View.GONE, stickers.getVisibility());
    }
}
