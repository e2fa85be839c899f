package com.dalnetra.photoframe.util;

import android.graphics.Bitmap;

import com.dalnetra.photoframe.R;

/**
 * State the editor shares with DrawingView: the picked photo, the last capture, the resource lists
 * the tabs show, and how the frame is filled.
 */
public class BitmapHolder {

    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;

    public static int[] patterns = {R.mipmap.pattern_1, R.mipmap.pattern_2, R.mipmap.pattern_3};
    /**
     * Opaque where the frame is, transparent where the photo shows. shapeThumbs has the same order
     * and length.
     */
    public static int[] shapeMasks = {R.mipmap.shape_mask_1, R.mipmap.shape_mask_2, R.mipmap.shape_mask_3};
    public static int[] shapeThumbs = {R.mipmap.shape_thumb_1, R.mipmap.shape_thumb_2, R.mipmap.shape_thumb_3};
    /** Category n + 1 of assets/sticker/ for position n. */
    public static int[] stickerTypes = {R.mipmap.sticker_type_1, R.mipmap.sticker_type_2};
    /** In the order of R.array.shape_color. */
    public static int[] colorCodes = {R.color.frame_red, R.color.frame_orange, R.color.frame_yellow,
            R.color.frame_green, R.color.frame_blue, R.color.frame_purple, R.color.frame_black,
            R.color.frame_white};
    public static String[] fonts = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"};

    /** 0 fills the frame with a pattern, 1 with selectedColor. */
    public static int fillMode;
    /** A colour resource id from colorCodes. */
    public static int selectedColor;
}
