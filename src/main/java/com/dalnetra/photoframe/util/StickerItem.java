/*
 * Holds one sticker's bitmap, its transform matrix, a white 2px outline paint and the selection
 * flag that StickerBtn reads and writes. originalPoints holds the four corners, clockwise from
 * top-left, plus the centre, in bitmap pixels. mappedPoints uses the same ten-float layout in view
 * space and is filled by StickerBtn.onDraw through matrix.mapPoints.
 */
package com.dalnetra.photoframe.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerItem {
    private Matrix matrix;
    private Paint paint;
    private Bitmap bitmap;
    private boolean selected;
    /**
     * All zeros until the first onDraw maps them.
     */
    private float mappedPoints[] = new float[10];
    private float originalPoints[];
    /**
     * Scale is tracked separately from the matrix so StickerBtn can keep it between 0.5 and 5. It
     * starts at 1 because the initial matrix only translates.
     */
    private float scale = 1.0f;

    public StickerItem(Bitmap bitmap, int screenWidth, int screenHeight) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
        matrix = new Matrix();
        // Integer division centres the bitmap; for example, a width of 1080 and a 300px bitmap
        // give an x offset of 390.
        matrix.postTranslate((screenWidth - this.bitmap.getWidth()) / 2,
                (screenHeight - this.bitmap.getHeight()) / 2);
        float width = this.bitmap.getWidth();
        float height = this.bitmap.getHeight();

        originalPoints = new float[] { 0, 0,
                width, 0,
                width, height,
                0, height,
                width/2, height/2};
    }

    public float[] getMappedPoints() {
        return mappedPoints;
    }

    public Matrix getMatrix() {
        return matrix;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public Paint getPaint() {
        return paint;
    }
    public float[] getOriginalPoints() {
        return originalPoints;
    }
    public void setScale(float scale) {
        this.scale = scale;
    }
    public float getScale() {
        return scale;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
