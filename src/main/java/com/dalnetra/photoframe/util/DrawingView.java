package com.dalnetra.photoframe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalnetra.photoframe.R;

/**
 * Once a mask is set, this view stops drawing its image. In mode 1 it draws the mask with the
 * shader and colour-filtered paint. Otherwise it draws maskedBitmap, which is the last bitmap cut
 * to the mask.
 */
@SuppressLint("AppCompatCustomView")
public class DrawingView extends ImageView {

    private Paint paint;
    private BitmapShader shader;
    private Bitmap mask;

    Bitmap maskedBitmap;

    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);

        Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.mipmap.white_img);
        // REPEAT on both axes tiles white_img, so the shader covers any drawing size.
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas){
        if (mask != null) {
            // BitmapHolder.fillMode is read here and in setImageBitmap. After changing the mode,
            // call setImageBitmap again so the paint filter or maskedBitmap matches the new mode.
            if (BitmapHolder.fillMode == 1) {
                canvas.drawBitmap(mask, 0, 0, paint);
            } else {
                canvas.drawBitmap(maskedBitmap, 0, 0, new Paint());
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // Mode 1 only swaps the colour filter to BitmapHolder.selectedColor with SRC_IN, which
        // keeps the drawn alpha and replaces the colour. The bitmap passed in is kept by the
        // superclass but is not drawn while a mask is set.
        if (BitmapHolder.fillMode == 1) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setFilterBitmap(true);

            PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(getResources().getColor(BitmapHolder.selectedColor), PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
        } else {
            // Needs setImageMask to have been called first. The result takes the mask's size, and
            // bm is drawn at 0,0 unscaled, so a larger bm is cropped.
            maskedBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the photo already drawn on this canvas only where the mask has alpha.
            // For that reason the photo must be drawn before the mask.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Canvas mCanvas = new Canvas(maskedBitmap);
            mCanvas.drawBitmap(bm, 0, 0, null);
            mCanvas.drawBitmap(mask, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
        }
    }

    /**
     * This only stores the mask. Call setImageBitmap afterwards to rebuild maskedBitmap, and
     * invalidate to redraw.
     */
    public void setImageMask(Bitmap mask) {
        this.mask = mask;
    }

}
