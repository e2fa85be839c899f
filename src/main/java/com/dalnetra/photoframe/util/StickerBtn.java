/*
 * Keeps an ordered list of StickerItem objects drawn over the view's own content, and turns
 * touches into picking, dragging, rotate-and-scale through the bottom-right handle, and removal
 * through the top-left handle. setFocusSticker keeps the focused sticker at the end of the list,
 * so it draws on top and is hit-tested first. Gestures only edit each sticker's matrix. onDraw
 * maps the corner and centre points from that matrix, and every hit test and pivot reads those
 * mapped points, so touch handling works from the last drawn frame. composeOnto flattens all
 * stickers onto a bitmap.
 */
package com.dalnetra.photoframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnetra.photoframe.EditorActivity;
import com.dalnetra.photoframe.R;

import java.util.ArrayList;
import java.util.List;

public class StickerBtn extends View {

    private Bitmap rotateIcon, cancelIcon;
    private float rotateIconWidth, rotateIconHeight, cancelIconWidth, cancelIconHeight;
    private RectF bounds;
    private float lastX, lastY;
    /**
     * Gesture mode, set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. In ACTION_MOVE,
     * rotating takes priority over dragging.
     */
    private boolean rotating, dragging, cancelPressed = false;
    /**
     * The gap, at the start of a rotate gesture, between the finger's distance from the centre and
     * the top-left corner's distance from the centre. Keeping it means the scale follows the
     * finger's movement instead of jumping to where the finger is.
     */
    private float distanceOffset;

    /**
     * Drawing order is list order, so the end of the list is on top.
     */
    private List<StickerItem> stickers = new ArrayList<>();
    /**
     * Index of the focused sticker. Every assignment sets it to the last list index, so it is -1
     * only when the list is empty.
     */
    private int focusIndex = -1;

    public StickerBtn(Context context) {
        this(context, null);
    }

    public StickerBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadIcons();
    }

    private void loadIcons() {
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_refreshing);
        rotateIconWidth = rotateIcon.getWidth();
        rotateIconHeight = rotateIcon.getHeight();
        cancelIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cancel_button);
        cancelIconWidth = cancelIcon.getWidth();
        cancelIconHeight = cancelIcon.getHeight();
    }

    /**
     * Angle in degrees of the point around the focused sticker's centre (mapped indices 8 and 9),
     * in the range -180 to 180 given by atan2.
     */
    private float angleFromCenter(float px, float py) {
        px -= stickers.get(focusIndex).getMappedPoints()[8];
        py -= stickers.get(focusIndex).getMappedPoints()[9];
        return (float) Math.toDegrees(Math.atan2(py, px));
    }
    private float distanceFromCenter(float px, float py) {
        return (float) AppUtils.distance(px, py, stickers.get(focusIndex).getMappedPoints()[8], stickers.get(focusIndex).getMappedPoints()[9]);
    }
    /**
     * Rotation since the last processed touch. Crossing the ±180 boundary gives a value near ±360,
     * which postRotate turns into the same small visual turn.
     */
    private float rotationDelta(MotionEvent event) {
        float lastAngle = angleFromCenter(lastX, lastY);
        float newAngle = angleFromCenter(event.getX(), event.getY());
        return (newAngle - lastAngle);
    }
    /**
     * Searches from the end of the list, which is the topmost sticker, and focuses the first hit.
     * A miss clears every selection and leaves the last sticker as focusIndex.
     */
    private boolean findStickerAt(double px, double py) {
        for (int i = stickers.size()-1; i >= 0; i--) { // Last added gets priority
            if (isPointInSticker(px, py, stickers.get(i))) {
                setFocusSticker(i);
                return true;
            }
        }
        setFocusSticker(-1);
        return false;
    }
    /**
     * Checks the point in up to three steps. First, a point inside the circle of radius P, the
     * distance from the centre to the top side's midpoint, counts as a hit. Otherwise, the point's
     * distance from the axis through the centre and the top midpoint must be at most P. Then its
     * distance from the axis through the centre and the right side's midpoint must also be at most
     * P. Example: for a 200×200 sticker centred at the origin, P is 100, and (50,150) lies 50 from
     * the vertical axis but 150 from the horizontal one, so it misses.
     */
    private boolean isPointInSticker(double px, double py, StickerItem st) {
        // P = distance from the center to the middle of the first side
        // A1, A2 = distance of the point from the line through the center and a side center (Heron's formula)
        float mapped[] = st.getMappedPoints();
        PointD sc = AppUtils.midpoint(mapped[0], mapped[1], mapped[2], mapped[3]); // side center point
        double P = AppUtils.distance(mapped[8], mapped[9], sc.getX(), sc.getY());
        double d1 = AppUtils.distance(mapped[8], mapped[9], px, py);
        if (d1 <= P) {
            return true;
        }
        double d2 = AppUtils.distance(sc.getX(), sc.getY(), px, py);
        double s1 = (P+d1+d2)/2.0;
        // Twice the Heron area divided by base P is the triangle's height, which is the point's
        // distance from that axis.
        double A1 = (2.0*(Math.sqrt(s1*(s1-P)*(s1-d1)*(s1-d2))))/P;
        if (A1 > P) {
            return false;
        }
        sc = AppUtils.midpoint(mapped[2], mapped[3], mapped[4], mapped[5]); // side center point
        d2 = AppUtils.distance(sc.getX(), sc.getY(), px, py);
        double s2 = (P+d1+d2)/2.0;
        double A2 = (2.0*(Math.sqrt(s2*(s2-P)*(s2-d1)*(s2-d2))))/P;
        if (A2 > P) {
            return false;
        }
        return (A1 <= P) && (A2 <= P);
    }

    /**
     * Selects only stickerId, then moves the chosen sticker to the end of the list and focuses it
     * there. When stickerId matches no index, the last sticker is moved instead, so -1 leaves the
     * order unchanged and nothing selected.
     */
    private void setFocusSticker(int stickerId) {
        int latest = stickers.size()-1;
        for (int j=0; j < stickers.size(); j++) {
            if (j==stickerId) {
                stickers.get(j).setSelected(true);
                latest=j;
            } else {
                stickers.get(j).setSelected(false);
            }
        }
        StickerItem item = stickers.remove(latest);
        stickers.add(item);
        focusIndex = stickers.size()-1;
    }
    /**
     * scrSize.x is passed for both sizes, so the sticker is centred in a square whose side is the
     * screen width. postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void addSticker(Bitmap bitmap, Bitmap bmp) {
        Point scrSize = AppUtils.getScreenSize(getContext());
        StickerItem st = new StickerItem(bitmap, scrSize.x, scrSize.x);
        stickers.add(st);
        setFocusSticker(stickers.size()-1);
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bounds are taken once, from the measured size at the first touch, and are not refreshed
        // after later layout changes.
        if (bounds == null) {
            bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        // With no stickers, touches are still consumed, since the method always returns true.
        if (stickers.size() > 0 && focusIndex >= 0) {
            float px = event.getX();
            float py = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Handles are checked before the body hit-test, so a handle sticking out of
                    // the sticker still responds. Handles act only on the focused sticker, and
                    // only while it is selected and they show.
                    if (isOnRotateHandle(px, py)) {
                        rotating = true;
                        lastY = py;
                        lastX = px;
                        // Example: with the top-left corner 100 from the centre and the finger 110
                        // away, distanceOffset is 10.
                        float currentDistance = distanceFromCenter(stickers.get(focusIndex).getMappedPoints()[0], stickers.get(focusIndex).getMappedPoints()[1]);
                        float newDistance = distanceFromCenter(px, py);
                        distanceOffset = newDistance - currentDistance;
                    } else if (isOnCancelHandle(px,py)) {
                        cancelPressed = true;
                    } else if (findStickerAt(px, py))
                    {
                        // A hit on the body moves that sticker to the end of the list and focuses
                        // it, so the drag below acts on it.
                        lastY = py;
                        lastX = px;
                        dragging = true;
                        invalidate();
                    }
                    else {
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (rotating) {
                        // Rotation and scale both pivot on the centre from the last onDraw,
                        // because mappedPoints are not refreshed until the next frame.
                        stickers.get(focusIndex).getMatrix().postRotate(rotationDelta(event), stickers.get(focusIndex).getMappedPoints()[8], stickers.get(focusIndex).getMappedPoints()[9]);
                        float currentDistance = distanceFromCenter(stickers.get(focusIndex).getMappedPoints()[0], stickers.get(focusIndex).getMappedPoints()[1]);
                        float newDistance = distanceFromCenter(px, py);
                        float scaleDiff = (currentDistance-(newDistance-distanceOffset));
                        if (Math.sqrt(scaleDiff*scaleDiff) > 0) {
                            // Continuing the example, with the finger now 160 away: (160-10)/100 =
                            // 1.5, so a scale of 1 becomes 1.5. A step that would leave the range
                            // 0.5 to 5 is dropped whole, not clamped.
                            float scaleFactor = (newDistance - distanceOffset)/currentDistance;
                            float newScale = stickers.get(focusIndex).getScale()*scaleFactor;
                            if (newScale >= 0.5f && newScale <= 5f) { // limit min and max size
                                stickers.get(focusIndex).getMatrix().postScale(scaleFactor, scaleFactor, stickers.get(focusIndex).getMappedPoints()[8], stickers.get(focusIndex).getMappedPoints()[9]);
                                stickers.get(focusIndex).setScale(stickers.get(focusIndex).getScale()*scaleFactor);
                            }
                        }
                        invalidate();
                        lastX = px;
                        lastY = py;
                    } else if (dragging) {
                        // lastX and lastY move only when a translation is applied. Steps of 2 px
                        // or less, and steps that would push the centre out of bounds, therefore
                        // build up until a later move passes both checks.
                        float dx = px - lastX;
                        float dy = py - lastY;
                        rotating = false;
                        if (Math.sqrt(dx*dx + dy*dy) > 2) {
                            if (isCenterInside(dx,dy)) {
                                stickers.get(focusIndex).getMatrix().postTranslate(dx, dy);
                                postInvalidate();
                                lastX = px;
                                lastY = py;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Removal needs both the press and the release on the cancel handle, so
                    // pressing it and sliding off removes nothing.
                    if (isOnCancelHandle(px,py) && cancelPressed) {
                        removeFocusedSticker();
                    }
                    // fall through: reset the touch state
                case MotionEvent.ACTION_CANCEL:
                    lastX = 0;
                    lastY = 0;
                    rotating = false;
                    dragging = false;
                    cancelPressed = false;
                    break;
            }
        }
        return true;
    }
    /**
     * Focus moves to the new last sticker without selecting it, so its handles stay hidden until
     * it is touched. An empty list hides the view held in EditorActivity.stickerBtn.
     */
    private void removeFocusedSticker() {
        stickers.remove(focusIndex);
        focusIndex = stickers.size()-1;
        if (stickers.size() == 0) {
            EditorActivity.stickerBtn.setVisibility(GONE);
        }
        invalidate();
    }
    public int getTotalSize() {
        return stickers.size();
    }
    /**
     * Tests where the centre would land after the move, against the bounds captured on the first
     * touch.
     */
    private boolean isCenterInside(float dx, float dy) {
        float midX = dx + (stickers.get(focusIndex).getMappedPoints()[8]);
        float midY = dy  + (stickers.get(focusIndex).getMappedPoints()[9]);
        return bounds.contains(midX, midY);
    }
    /**
     * Rotate handle: an icon-sized box centered on the bottom-right corner. The cancel handle is
     * the same kind of box on the top-left corner. Both are hit only while the sticker is
     * selected, as only then are they drawn.
     */
    private boolean isOnRotateHandle(float x, float y) {
        float cenX = (stickers.get(focusIndex).getMappedPoints()[4]);
        float cenY = (stickers.get(focusIndex).getMappedPoints()[5]);
        RectF rotateHandle = new RectF(
                cenX-(rotateIconWidth/2),
                cenY-(rotateIconHeight/2),
                cenX+(rotateIconWidth/2),
                cenY+(rotateIconHeight/2));
        return stickers.get(focusIndex).isSelected() && rotateHandle.contains(x, y);
    }
    private boolean isOnCancelHandle(float x, float y) {
        float cenX = (stickers.get(focusIndex).getMappedPoints()[0]);
        float cenY = (stickers.get(focusIndex).getMappedPoints()[1]);
        RectF cancelHandle = new RectF(
                cenX-(cancelIconWidth/2),
                cenY-(cancelIconHeight/2),
                cenX+(cancelIconWidth/2),
                cenY+(cancelIconHeight/2));
        return stickers.get(focusIndex).isSelected() && cancelHandle.contains(x, y);
    }
    /**
     * Draws every sticker, in list order, onto a copy of comp, using their view-space matrices
     * unchanged on comp's pixels. On any exception, comp itself is returned.
     */
    public Bitmap composeOnto(Bitmap comp) {
        try {
            Bitmap result = Bitmap.createBitmap(comp.getWidth(), comp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas merge = new Canvas(result);
            merge.drawBitmap(comp, 0f, 0f, null);
            for (int i=0; i < stickers.size(); i++) {
                // Matrices are in view coordinates, so a sticker placed at view x 390 lands at
                // pixel x 390 of comp, whatever comp's size.
                merge.drawBitmap(stickers.get(i).getBitmap(), stickers.get(i).getMatrix(), null);
            }
            merge.save();
            merge.restore();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickers.size() > 0) {
            for (int i=0; i < stickers.size(); i++) {
                // Mapping runs before each draw, and this is the only place mappedPoints are
                // refreshed, so touch handling always sees positions from the last frame.
                stickers.get(i).getMatrix().mapPoints(stickers.get(i).getMappedPoints(), stickers.get(i).getOriginalPoints()); // Update mapped position.
                canvas.drawBitmap(stickers.get(i).getBitmap(), stickers.get(i).getMatrix(), null);
                if (stickers.get(i).isSelected()) {
                    // The outline joins the corners in mapped order (top-left, top-right,
                    // bottom-right, bottom-left, then back to top-left) using each sticker's white
                    // 2px paint.
                    canvas.drawLine(
                            stickers.get(i).getMappedPoints()[0],
                            stickers.get(i).getMappedPoints()[1],
                            stickers.get(i).getMappedPoints()[2],
                            stickers.get(i).getMappedPoints()[3],
                            stickers.get(i).getPaint());
                    canvas.drawLine(
                            stickers.get(i).getMappedPoints()[2],
                            stickers.get(i).getMappedPoints()[3],
                            stickers.get(i).getMappedPoints()[4],
                            stickers.get(i).getMappedPoints()[5],
                            stickers.get(i).getPaint());
                    canvas.drawLine(
                            stickers.get(i).getMappedPoints()[4],
                            stickers.get(i).getMappedPoints()[5],
                            stickers.get(i).getMappedPoints()[6],
                            stickers.get(i).getMappedPoints()[7],
                            stickers.get(i).getPaint());
                    canvas.drawLine(
                            stickers.get(i).getMappedPoints()[6],
                            stickers.get(i).getMappedPoints()[7],
                            stickers.get(i).getMappedPoints()[0],
                            stickers.get(i).getMappedPoints()[1],
                            stickers.get(i).getPaint());
                    /* rotate handle */
                    canvas.drawBitmap(rotateIcon,
                            stickers.get(i).getMappedPoints()[4] - (rotateIconWidth/2),
                            stickers.get(i).getMappedPoints()[5] - (rotateIconHeight/2), null);
                    /* cancel handle */
                    canvas.drawBitmap(cancelIcon,
                            stickers.get(i).getMappedPoints()[0] - (cancelIconWidth/2),
                            stickers.get(i).getMappedPoints()[1] - (cancelIconHeight/2), null);
                }
            }
        }
    }
}
