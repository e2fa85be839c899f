/*
 * Builds a framed photo: the user moves, pinch-zooms and rotates the source photo under a shaped
 * frame, then adds stickers and a text line, and exports the result. Touches on the photo edit one
 * shared Matrix; the frame's DrawingView gets the current mask and fill bitmap again whenever a
 * shape, colour or pattern is picked, with colour versus pattern chosen through static fields on
 * BitmapHolder. Bottom tabs switch which option panel is visible, and the text panel's icons open
 * dialogs or popups that restyle the overlay text. Saving, sharing and setting the wallpaper all
 * capture the visible layout, merge stickers if any exist and store the bitmap in
 * BitmapHolder.resultBitmap before writing it out.
 */
package com.dalnetra.photoframe;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.dalnetra.photoframe.sticker.StickerListAdapter;
import com.dalnetra.photoframe.sticker.StickerTypeAdapter;
import com.dalnetra.photoframe.util.BitmapHolder;
import com.dalnetra.photoframe.util.DrawingView;
import com.dalnetra.photoframe.util.SpacingItemDecoration;
import com.dalnetra.photoframe.util.StickerBtn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is itself the click listener for every tab and icon and the touch listener for the
 * main photo, so onClick and onTouch handle all of those views.
 */
public class EditorActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Each list is one option panel; a tab click shows its own panel and hides the others.
     */
    private RecyclerView shapeList, stickerList, colorList, patternList, stickerStoreList;
    private ShapeAdapter shapeAdapter;
    private ColorAdapter colorAdapter;
    private PatternAdapter patternAdapter;
    StickerTypeAdapter stickerTypeAdapter;
    private ImageView mainImage;
    ImageView colorIcon, editIcon, sizeIcon, alignIcon, fontIcon, saveIcon, likeIcon;
    private ImageView facebookIcon, whatsappIcon, wallpaperIcon;
    private DrawingView drawView;
    private ImageView shapeTab, stickerTab, colorTab, patternTab, saveTab, textTab;
    private LinearLayout textLayout, textFrame, saveLayout;
    private TextView textView;
    /**
     * Swatch colours from a resource array; set in onCreate before initViews, because ColorAdapter
     * reads its length and entries while binding.
     */
    private int[] colors;
    private ImageView maskImage;
    private RelativeLayout mainView;
    /**
     * Overlay that holds the added stickers; because it is static, it refers to the view found by
     * the most recent initViews call.
     */
    public static StickerBtn stickerBtn;
    /**
     * One-based sticker category: a type click at position 0 gives category 1, and that value goes
     * to StickerListAdapter.
     */
    int selectedCategory = 1;
    StickerListAdapter stickerListAdapter;

    /**
     * matrix is the live transform of the photo and savedMatrix is its copy at the start of a
     * gesture; each move rebuilds matrix from savedMatrix, so offsets are measured from the
     * gesture start and not added up event by event.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Gesture mode used by onTouch: 0 means none, 1 means a one-finger drag, 2 means a two-finger
     * pinch and rotate.
     */
    int mode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; later spacings are divided by it to get the
     * zoom factor.
     */
    float oldDist = 1f;
    float scale = 0;
    float startAngle = 0f;
    float rotation = 0f;
    /**
     * Finger coordinates stored at the start of a two-finger gesture, in the order x0, x1, y0, y1.
     */
    float[] pointerCoords = new float[0];

    /**
     * State for dragging the text vertically, set on ACTION_DOWN and read on ACTION_MOVE.
     */
    float initialY;
    float touchOffsetY;
    long touchDownTime;
    boolean dragging;
    /**
     * Current fill image and shape mask of the frame; any click that changes one sends both to
     * drawView again.
     */
    Bitmap frameBitmap,maskBitmap;


    /**
     * Tab cases give their own icon the active image and every other tab the plain image, then
     * show one panel and hide the rest; the text-panel icons open popups or dialogs that act on
     * textView, and the share, wallpaper, rate and save icons start the export paths.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icnShape:
                shapeTab.setImageResource(R.mipmap.shape_icon_active);
                stickerTab.setImageResource(R.mipmap.flower_icon);
                patternTab.setImageResource(R.mipmap.background_pattern_icon);
                colorTab.setImageResource(R.mipmap.background_color_icon);
                textTab.setImageResource(R.mipmap.text_icon);
                saveTab.setImageResource(R.mipmap.share_icon);
                patternList.setVisibility(View.GONE);
                shapeList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                colorList.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                stickerStoreList.setVisibility(View.GONE);
                break;
            // Unlike the other tab cases, this one leaves stickerStoreList as it is, so a sticker
            // grid opened earlier stays on screen.
            case R.id.icnSticker:
                shapeTab.setImageResource(R.mipmap.shape_icon);
                stickerTab.setImageResource(R.mipmap.flower_icon_active);
                patternTab.setImageResource(R.mipmap.background_pattern_icon);
                colorTab.setImageResource(R.mipmap.background_color_icon);
                textTab.setImageResource(R.mipmap.text_icon);
                saveTab.setImageResource(R.mipmap.share_icon);
                patternList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                break;
            case R.id.icnPattern:
                shapeTab.setImageResource(R.mipmap.shape_icon);
                stickerTab.setImageResource(R.mipmap.flower_icon);
                patternTab.setImageResource(R.mipmap.background_pattern_icon_active);
                colorTab.setImageResource(R.mipmap.background_color_icon);
                textTab.setImageResource(R.mipmap.text_icon);
                saveTab.setImageResource(R.mipmap.share_icon);
                patternList.setVisibility(View.VISIBLE);
                shapeList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                colorList.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                stickerStoreList.setVisibility(View.GONE);
                break;
            case R.id.icnBkg:
                shapeTab.setImageResource(R.mipmap.shape_icon);
                stickerTab.setImageResource(R.mipmap.flower_icon);
                patternTab.setImageResource(R.mipmap.background_pattern_icon);
                colorTab.setImageResource(R.mipmap.background_color_icon_active);
                textTab.setImageResource(R.mipmap.text_icon);
                saveTab.setImageResource(R.mipmap.share_icon);
                patternList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                colorList.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                stickerStoreList.setVisibility(View.GONE);
                break;
            case R.id.icnSave:
                shapeTab.setImageResource(R.mipmap.shape_icon);
                stickerTab.setImageResource(R.mipmap.flower_icon);
                patternTab.setImageResource(R.mipmap.background_pattern_icon);
                colorTab.setImageResource(R.mipmap.background_color_icon);
                textTab.setImageResource(R.mipmap.text_icon);
                saveTab.setImageResource(R.mipmap.share_icon_active);
                stickerStoreList.setVisibility(View.GONE);
                patternList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                colorList.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.icnText:
                shapeTab.setImageResource(R.mipmap.shape_icon);
                stickerTab.setImageResource(R.mipmap.flower_icon);
                patternTab.setImageResource(R.mipmap.background_pattern_icon);
                colorTab.setImageResource(R.mipmap.background_color_icon);
                textTab.setImageResource(R.mipmap.text_icon_active);
                saveTab.setImageResource(R.mipmap.share_icon);
                patternList.setVisibility(View.GONE);
                shapeList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                colorList.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.GONE);
                stickerStoreList.setVisibility(View.GONE);
                // The text dialog opens by itself only while the overlay text is empty, so the
                // first visit asks for text and later visits just show the panel.
                if (textView.getText().toString().equals("")) {
                    showTextDialog();
                }
                break;

            case R.id.txtSize:
                final PopupMenu popup_size = new PopupMenu(EditorActivity.this, sizeIcon);
                popup_size.getMenuInflater().inflate(R.menu.size_menu, popup_size.getMenu());
                popup_size.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu item's title is the size itself, parsed as an integer and
                        // applied in scaled pixels; a title that isn't a number would throw
                        // NumberFormatException.
                        int size = Integer.parseInt(item.getTitle().toString());
                        textView.setTextSize(size);
                        return false;
                    }
                });
                popup_size.show();
                break;

            case R.id.txtAlign:
                final PopupMenu popup_align = new PopupMenu(EditorActivity.this, alignIcon);
                popup_align.getMenuInflater().inflate(R.menu.align_menu, popup_align.getMenu());
                popup_align.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items a1, a2 and a3 set left, right and centre alignment; any other item
                        // leaves the gravity as it was.
                        if (item.getItemId() == R.id.a1) {
                            textView.setGravity(Gravity.LEFT);
                        } else if (item.getItemId() == R.id.a2) {
                            textView.setGravity(Gravity.RIGHT);
                        } else if (item.getItemId() == R.id.a3) {
                            textView.setGravity(Gravity.CENTER);
                        }

                        return false;
                    }
                });
                popup_align.show();
                break;

            case R.id.txtFont:
                showFontDialog();

                break;

            case R.id.txtEdt:
                showTextDialog();
                break;

            case R.id.txtColor:
                showColorPicker();
                break;
            case R.id.icFb:
                // The package name limits the share intent to that one app; shareToApp reports
                // when it isn't installed.
                shareToApp("com.facebook.katana");
                break;
            case R.id.icWhts:
                shareToApp("com.whatsapp");
                break;
            case R.id.icBkg:
                // Both branches build the same confirmation dialog, and only a tap on Yes calls
                // saveWallpaper; Lollipop and later get the Material alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    builder.setTitle("Set Wallpaper!");
                    builder.setMessage("Are you sure you want to set this Image as a Wallpaper?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveWallpaper();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    builder.show();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);

                    builder.setTitle("Set Wallpaper!");
                    builder.setMessage("Are you sure you want to set this Image as a Wallpaper?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveWallpaper();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setIcon(android.R.drawable.ic_dialog_alert);

                    builder.show();

                }
                break;
            case R.id.icLike:
                // Opens the store listing for this app's own package name.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName()));
                startActivity(rateIntent);
                break;
            case R.id.icSave:
                saveImage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is set up before the layout is inflated; with the splash and automatic
        // interstitials turned off, the one explicit ad call in this file is in saveImage.
        StartAppSDK.init(this, getString(R.string.startappid), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        setContentView(R.layout.activity_editor);
        // Loaded before initViews because ColorAdapter, built there, indexes this array.
        colors = getResources().getIntArray(R.array.shape_color);
        initViews();
    }


    /**
     * Drives drag, pinch-zoom and rotation of the photo by editing matrix, and applies it after
     * each event; the returned true consumes the stream, so MOVE and UP events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because this listener is attached only to mainImage; setting MATRIX scale
        // type on each event makes setImageMatrix take effect.
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        logTouchEvent(event);
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:   // first finger down only
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                Log.d("Touch", "mode=DRAG" ); //write to LogCat
                mode = 1; // drag
                break;
            case MotionEvent.ACTION_UP: // first finger lifted
            case MotionEvent.ACTION_POINTER_UP: // second finger lifted
                // Lifting any finger ends the gesture; the finger left on the screen does nothing
                // until a new ACTION_DOWN starts a drag.
                mode = 0;
                Log.d("Touch", "mode=NONE" );
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down
                oldDist = spacing(event);
                // Spacing of 10 pixels or less leaves mode at 1, so fingers placed almost together
                // keep dragging by the first finger and don't produce a huge zoom ratio from a
                // tiny denominator.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = 2; // pinch and rotate
                }

                // Remember the coordinates of the two fingers
                float[] point = new float[4];
                point[0] = event.getX(0);
                point[1] = event.getX(1);
                point[2] = event.getY(0);
                point[3] = event.getY(1);
                pointerCoords = point;
                // Angle between the two fingers at the start of the gesture
                startAngle = angle(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == 1) { // movement of first finger
                    // Translation is the finger's travel since ACTION_DOWN: a press at (100,200)
                    // moved to (130,180) shifts the snapshot by (30,-20).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                } else if (mode == 2) { // pinch and rotation
                    // Pinch and rotate run only while exactly two pointers are down; with three,
                    // the matrix keeps its last value.
                    if (event.getPointerCount() == 2) {
                        float newDist = spacing(event);
                        matrix.set(savedMatrix);
                        if (newDist > 10f) {
                            // Zoom is the ratio of current to starting spacing about the starting
                            // midpoint: 100 pixels apart growing to 150 gives a scale of 1.5.
                            scale = newDist / oldDist;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }

                        if (pointerCoords != null) {
                            // Rotation is the change in finger angle since the gesture began,
                            // turned about the view centre rather than the midpoint: a start of 10
                            // degrees and a current 40 degrees rotate by 30 degrees.
                            rotation = angle(event);
                            float diff = rotation - startAngle;
                            matrix.postRotate(diff, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                        }

                    }

                }
                break;
        }
        // Applied on every event, including DOWN and UP, where the matrix is unchanged.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Loads the first frame and mask, finds all views, attaches adapters and listeners, and sets
     * up the text drag; it must run after setContentView, since every lookup reads that layout.
     */
    private void initViews() {
        // The frame starts with the last pattern and the first shape mask.
        frameBitmap=BitmapFactory.decodeResource(getResources(),BitmapHolder.patterns[BitmapHolder.patterns.length-1]);
        maskBitmap=BitmapFactory.decodeResource(getResources(),BitmapHolder.shapeMasks[0]);
        mainImage = findViewById(R.id.icMainImg);
        maskImage = findViewById(R.id.s1);
        shapeList = findViewById(R.id.recyclerShape);
        stickerList = findViewById(R.id.recyclerSticker);
        colorList = findViewById(R.id.recyclerColor);
        patternList = findViewById(R.id.recyclerPattern);
        textLayout = findViewById(R.id.txtLayout);
        textFrame = findViewById(R.id.textFrame);
        saveLayout = findViewById(R.id.saveLayout);
        stickerStoreList = findViewById(R.id.recyclerStikrList);
        shapeTab = findViewById(R.id.icnShape);
        stickerTab = findViewById(R.id.icnSticker);
        colorTab = findViewById(R.id.icnBkg);
        patternTab = findViewById(R.id.icnPattern);
        saveTab = findViewById(R.id.icnSave);
        textTab = findViewById(R.id.icnText);
        stickerBtn = findViewById(R.id.sticker_view);
        colorIcon = findViewById(R.id.txtColor);
        editIcon = findViewById(R.id.txtEdt);
        sizeIcon = findViewById(R.id.txtSize);
        alignIcon = findViewById(R.id.txtAlign);
        fontIcon = findViewById(R.id.txtFont);
        textView = findViewById(R.id.txt_View);
        saveIcon = findViewById(R.id.icSave);
        mainView = findViewById(R.id.mainView);
        facebookIcon = findViewById(R.id.icFb);
        whatsappIcon = findViewById(R.id.icWhts);
        wallpaperIcon = findViewById(R.id.icBkg);
        likeIcon = findViewById(R.id.icLike);
        drawView = findViewById(R.id.drawView);

        // The photo being edited comes from BitmapHolder.sourceBitmap, which must be set before
        // this activity starts.
        mainImage.setImageBitmap(BitmapHolder.sourceBitmap);
        shapeAdapter = new ShapeAdapter(this, BitmapHolder.shapeThumbs);
        LinearLayoutManager shapeLayoutManager = new LinearLayoutManager(EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        shapeList.setLayoutManager(shapeLayoutManager);
        shapeList.setAdapter(shapeAdapter);
        patternAdapter = new PatternAdapter(this, BitmapHolder.patterns);
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        patternList.setLayoutManager(patternLayoutManager);
        patternList.setAdapter(patternAdapter);

        stickerTypeAdapter= new StickerTypeAdapter(this, BitmapHolder.stickerTypes);
        StickerAdapter roseStickerAdapter = new StickerAdapter(this);
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(stickerLayoutManager);
        stickerList.setAdapter(stickerTypeAdapter);

        // Sticker store grid with four columns; it starts on category 1 until a type is picked.
        stickerStoreList.setLayoutManager(new GridLayoutManager(this, 4));
        stickerStoreList.addItemDecoration(new SpacingItemDecoration(4, 2, true, 0));
        stickerStoreList.setItemAnimator(new DefaultItemAnimator());
        stickerListAdapter = new StickerListAdapter(this, 65, selectedCategory);
        stickerStoreList.setAdapter(stickerListAdapter);

        colorAdapter = new ColorAdapter(EditorActivity.this);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.setAdapter(colorAdapter);

        mainImage.setOnTouchListener(this);

        shapeTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        patternTab.setOnClickListener(this);
        saveTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        fontIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        sizeIcon.setOnClickListener(this);
        alignIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        whatsappIcon.setOnClickListener(this);
        wallpaperIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);

        // The mask is given before the bitmap here and in every adapter click in this file.
        drawView.setImageMask(maskBitmap);
        drawView.setImageBitmap(frameBitmap);
        // A type click builds a fresh StickerListAdapter for the chosen category, so
        // setStickerListener has to run after the adapter is replaced; the listener is attached to
        // the field's current adapter, and a new adapter without it ignores taps.
        stickerTypeAdapter.setTypeClickListener(new StickerTypeAdapter.TypeClickListener() {
            @Override
            public void onTypeSelected(int position) {
                stickerStoreList.setVisibility(View.VISIBLE);
                selectedCategory = position + 1;
                stickerListAdapter = new StickerListAdapter(EditorActivity.this, 65, selectedCategory);
                stickerStoreList.setAdapter(stickerListAdapter);

                setStickerListener();
            }
        });

        // Lets the text be dragged vertically inside its frame
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                EditorActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // On press, the text's start Y and the gap between finger and view top are
                        // kept, so the text moves with the finger without jumping to it.
                        initialY = v.getY();
                        dragging = false;
                        touchOffsetY = event.getRawY() - v.getY();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragging = true;
                        // The new top keeps the press offset: a view at y=200 pressed at raw y=500
                        // gives an offset of 300, and moving the finger to 550 puts the top at
                        // 250.
                        float newY = event.getRawY() - touchOffsetY;
                        if (Math.abs(initialY - v.getY()) <= 3){
                            dragging = false;
                        }
                        else{
                            dragging = true;
                        }

                        // Moves that would put the top at or above 0, or push the bottom to the
                        // frame's bottom edge, are consumed without moving: with a frame 800 high
                        // and text 100 high, only tops strictly between 0 and 700 are accepted.
                        if (newY <= 0 || newY >= textFrame.getHeight() - textView.getHeight()){
                            return true;
                        }
                        v.setY(newY);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; callers use it only on two-finger events.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Captures the layout as shown, merges stickers when any exist, stores the result in
     * BitmapHolder.resultBitmap and sets it as the system wallpaper.
     */
    private void saveWallpaper() {
        try {
            // The drawing cache holds the layout as drawn, with photo, frame and text; when
            // stickers exist, composeOnto gives a bitmap with them drawn onto it.
            mainView.setDrawingCacheEnabled(true);
            Bitmap composed = mainView.getDrawingCache();
            if (stickerBtn.getTotalSize() > 0) {
                composed = stickerBtn.composeOnto(mainView.getDrawingCache());
            } else {
                composed = mainView.getDrawingCache();
            }
            BitmapHolder.resultBitmap = Bitmap.createBitmap(composed);
            // The cache is turned off after the result is stored, so the next capture draws again.
            mainView.setDrawingCacheEnabled(false);
            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());
            // An IOException from setBitmap gives a failure toast; any other exception ends in the
            // outer catch with no message.
            try {
                myWallpaperManager.setBitmap(BitmapHolder.resultBitmap);
                Toast.makeText(EditorActivity.this, "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(EditorActivity.this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the shape thumbnails; a click at a position uses shapeMasks at that index, so
     * shapeMasks needs at least as many entries as the thumbnail array.
     */
    private class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {

        private int[] resIds;


        public ShapeAdapter(Context mContext, int[] resIds) {
            this.resIds = resIds;

        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shape_recycler_item, null);
            return new ShapeHolder(v);
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, final int position) {
            Glide.with(EditorActivity.this)
                    .load(resIds[position]).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview view gets the mask resource, and the same resource is decoded
                    // again as the bitmap drawView cuts the frame with; frameBitmap is sent along
                    // so the frame is drawn again with the new shape.
                    maskImage.setImageResource(BitmapHolder.shapeMasks[position]);
                    maskBitmap=BitmapFactory.decodeResource(getResources(),BitmapHolder.shapeMasks[position]);
                    drawView.setImageMask(maskBitmap);
                    drawView.setImageBitmap(frameBitmap);
                }
            });

        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ShapeHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgShape);

            }
        }

    }

    /**
     * Swatches come from colors, but a click stores BitmapHolder.colorCodes at that position, so
     * both arrays need matching order and enough entries.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

        public ColorAdapter(Context mContext) {
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.color_recycler_item, null);
            return new ColorHolder(v);
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, final int position) {

            holder.colorView.setBackgroundColor(colors[position]);

            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 = fill the frame with a plain colour
                    BitmapHolder.fillMode=1;
                    BitmapHolder.selectedColor = BitmapHolder.colorCodes[position];
                    // frameBitmap stays the last chosen pattern; only fillMode and selectedColor
                    // change, and resending both bitmaps redraws the frame.
                    drawView.setImageMask(maskBitmap);
                    drawView.setImageBitmap(frameBitmap);
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        public class ColorHolder extends RecyclerView.ViewHolder {

            private RelativeLayout colorView;

            public ColorHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.imgColor);

            }
        }
    }

    /**
     * Uses the same item layout and image id as ShapeAdapter; a click replaces frameBitmap with
     * the full-size pattern at that position.
     */
    private class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternHolder> {

        private int[] resIds;

        public PatternAdapter(Context mContext, int[] resIds) {
            this.resIds = resIds;
        }

        @Override
        public PatternHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shape_recycler_item, null);
            return new PatternHolder(v);
        }

        @Override
        public void onBindViewHolder(PatternHolder holder, final int position) {
            Glide.with(EditorActivity.this)
                    .load(resIds[position]).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 = fill the frame with a pattern
                    BitmapHolder.fillMode=0;
                    frameBitmap=BitmapFactory.decodeResource(getResources(),BitmapHolder.patterns[position]);
                    drawView.setImageMask(maskBitmap);
                    drawView.setImageBitmap(frameBitmap);
                }
            });

        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        public class PatternHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public PatternHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgShape);

            }
        }
    }

    /**
     * Lists a fixed 20 stickers from the asset paths rose/rose_1.png to rose/rose_20.png; it is
     * built in initViews but never attached to a list.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

        public StickerAdapter(Context mContext) {
        }

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_recycler_item, null);
            return new StickerHolder(v);
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, final int position) {
            // Glide loads the asset through its file URL, and the SOURCE strategy caches the
            // original data on disk.
            DrawableTypeRequest<String> request = Glide.with(EditorActivity.this).load("file:///android_asset/rose/rose_"+(position+1)+".png");
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.into(holder.imageView);
            Log.e(">>","file:///android_asset/rose/rose_"+"/"+(position+1)+".png");
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerBtn.setVisibility(View.VISIBLE);
                    // loadAssetBitmap returns null when the asset can't be read, and that null
                    // goes to addSticker as it is.
                    stickerBtn.addSticker(loadAssetBitmap(EditorActivity.this,"rose/rose_"+(position+1)+".png"),null);
                }
            });

        }

        @Override
        public int getItemCount() {
            return 20;
        }

        public class StickerHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public StickerHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgStkr);

            }
        }
    }

    /**
     * Font list adapter where every row, in the list or a dropdown, shows the same sample text in
     * the font at that position.
     */
    public class FontAdapter extends ArrayAdapter<String> {
        public FontAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent);
        }

        /**
         * A new row is inflated and the typeface is loaded from assets on every call, so
         * convertView is never reused; position must be a valid index into BitmapHolder.fonts.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.spinner_row, parent,
                    false);
            TextView sampleText = row.findViewById(R.id.textView1);
            sampleText.setText("Maplecrest Studio");
            sampleText.setTypeface(Typeface.createFromAsset(getAssets(), BitmapHolder.fonts[position]));

            return row;
        }

    }

    /**
     * Edits the overlay text in a dialog filled with the current text; OK copies the edit back and
     * Cancel discards it.
     */
    private void showTextDialog() {
        final Dialog dialog = new Dialog(EditorActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);

        final EditText edt = dialog.findViewById(R.id.edtTxt); // custom dialog text box
        TextView okButton = dialog.findViewById(R.id.txtOk);
        TextView cancelButton = dialog.findViewById(R.id.txtCancel);
        edt.setText(textView.getText().toString());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(edt.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists BitmapHolder.fonts with previews; a tap loads that asset font into the overlay text
     * and closes the dialog.
     */
    private void showFontDialog() {
        final Dialog d = new Dialog(EditorActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.font_dialog);
        ListView fontList = d.findViewById(R.id.fontList);
        fontList.setAdapter(new FontAdapter(this, R.layout.spinner_row,
                BitmapHolder.fonts));
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final Typeface tf = Typeface.createFromAsset(getAssets(),
                        BitmapHolder.fonts[position]);
                textView.setTypeface(tf);
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Attaches the click handler to the adapter now held in stickerListAdapter; a tap adds that
     * asset as a sticker, shows the overlay and closes the store grid.
     */
    private void setStickerListener() {
        stickerListAdapter.setStickerClickListener(new StickerListAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(String stickerPath) {
                Log.e(">>>", stickerPath);
                try {
                    stickerBtn.setVisibility(View.VISIBLE);
                    stickerBtn.addSticker(loadAssetBitmap(EditorActivity.this, stickerPath), null);
                    stickerStoreList.setVisibility(View.GONE);
                } catch (Exception e) {
                    // If adding fails, the trace is printed and the grid stays open, since hiding
                    // it comes after addSticker.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the named asset and decodes it; a failed open or an undecodable stream gives null, and
     * try-with-resources closes the stream either way.
     */
    private Bitmap loadAssetBitmap(Context c, String strName) {
        // load a bitmap from assets
        AssetManager assetManager = c.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assetManager.open(strName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Log a string representation of the event action, pointer ids and coordinates
     */
    private void logTouchEvent(MotionEvent event) {
        // Names indexed by the masked action code, 0 to 6 being DOWN to POINTER_UP, with 7 to 9 as
        // placeholders.
        String[] ACTION_STRING = new String[] {
                "DOWN",
                "UP",
                "MOVE",
                "CANCEL",
                "OUTSIDE",
                "POINTER_DOWN",
                "POINTER_UP",
                "7?",
                "8?",
                "9?"
        };

        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(ACTION_STRING[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // The high byte holds the pointer index: an action of 0x0105 masks to POINTER_DOWN,
            // and shifting right by 8 gives pointer 1.
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        // Each pointer is listed as its index, id and whole-pixel x,y, joined by semicolons.
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("Touch", sb.toString());
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0: pointers at
     * (200,100) and (100,100) give 0 degrees, and at (100,200) and (100,100) give 90.
     */
    private float angle(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Captures the layout like saveWallpaper, writes it as a JPEG named after the current time to
     * a folder on external storage, asks the media scanner to index it, then opens SavedActivity
     * with its path.
     */
    private void saveImage() {
        mainView.setDrawingCacheEnabled(true);
        Bitmap composed = mainView.getDrawingCache();
        if (stickerBtn.getTotalSize() > 0) {
            composed = stickerBtn.composeOnto(mainView.getDrawingCache());
        } else {
            composed = mainView.getDrawingCache();
        }
        BitmapHolder.resultBitmap = Bitmap.createBitmap(composed);
        String root = Environment.getExternalStorageDirectory() + "/UniquePhotoframe";
        try {
            File dir = new File(root);
            if (!dir.exists()) {
                // If the folder can't be made, opening the file throws, and the catch below
                // reports the failure.
                dir.mkdirs();
            }
            // The name is day, month, year, then hour, minute, second; two saves in the same
            // second get the same name, and the second overwrites the first.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
            String filename = timeStampFormat.format(new Date())
                    + "_uqp.jpg";
            File file = new File(dir.getAbsolutePath() + "/" + filename);
            Log.e("path...", file.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The composed bitmap is written at JPEG quality 100.
                composed.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The scan lets gallery apps find the new file; the completion callback does nothing.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // The saved screen and ad are shown only after the write succeeds. Any exception skips
            // them, turns the cache off and says that the save failed.
            mainView.setDrawingCacheEnabled(false);
            Intent i = new Intent(EditorActivity.this, SavedActivity.class);
            // SavedActivity gets the file location in the "path" extra.
            i.putExtra("path", file.getAbsolutePath());
            startActivity(i);
            StartAppAd.showAd(EditorActivity.this);
            Toast.makeText(EditorActivity.this, "Image saved Successfully!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            mainView.setDrawingCacheEnabled(false);
            Toast.makeText(EditorActivity.this, "Saving Image Failed!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers: fingers at (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Opens a colour picker starting from colour 0; OK sets the text colour and Cancel keeps the
     * current one.
     */
    private void showColorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(EditorActivity.this, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                        textView.setTextColor(color);
                    }
                });
        dialog.show();
    }

    /**
     * Saves the capture exactly as saveImage does, then sends it with ACTION_SEND to the given
     * package only; the file stays saved even when the share fails.
     */
    private void shareToApp(String packageName) {
        mainView.setDrawingCacheEnabled(true);
        Bitmap composed = mainView.getDrawingCache();
        if (stickerBtn.getTotalSize() > 0) {
            composed = stickerBtn.composeOnto(mainView.getDrawingCache());
        } else {
            composed = mainView.getDrawingCache();
        }
        BitmapHolder.resultBitmap = Bitmap.createBitmap(composed);
        String root = Environment.getExternalStorageDirectory() + "/UniquePhotoframe";
        try {
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
            String filename = timeStampFormat.format(new Date())
                    + "_uqp.jpg";
            File file = new File(dir.getAbsolutePath() + "/" + filename);
            Log.e("path...", file.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(file)) {
                composed.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // The cache is turned off once the file is written, before sharing, so a failed share
            // doesn't leave it on.
            mainView.setDrawingCacheEnabled(false);

            // Same location as file; it is rebuilt from the folder and name.
            String path = dir.getAbsolutePath() + "/" + filename;
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The stream extra is a content Uri from the app's FileProvider, which the target
                // app is granted to read.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider", new File(path)));
                shareIntent.setPackage(packageName);
                // With no app for that package, startActivity throws, and the inner catch shows
                // "app not found"; a failure from getUriForFile lands there as well.
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "app not found", Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            // Reached when writing the file fails; the share is never tried.
            mainView.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Saving Image Failed!!", Toast.LENGTH_SHORT).show();
        }
    }
}
