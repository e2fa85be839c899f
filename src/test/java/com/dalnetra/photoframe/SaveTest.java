/*
 * Covers the save panel's four actions against the framed result. Saving writes a timestamped JPEG
 * into UniquePhotoframe in external storage and opens SavedActivity on it. Sharing sends that
 * image to an installed app or shows a toast when none is found. The wallpaper is set only after
 * the dialog's positive button, and the like button opens the store page.
 * openSavePanelWithStickers builds one fixed scene, and assertIsTheFramedPhoto checks that same
 * scene in each output.
 */
package com.dalnetra.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.dalnetra.photoframe.util.StickerBtn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The save panel: save, share, wallpaper and rate (J9 to J12). */
public class SaveTest extends EditorTestBase {

    /**
     * Compares red, green and blue within 9 each and ignores alpha, since JPEG compression shifts
     * colours slightly. On failure the message is the actual colour in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 10
                && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10);
    }

    /**
     * Checks the frame's yellow pattern at the corner, both stickers, and the green photo where
     * the selected sticker's rotate handle shows on screen.
     */
    private static void assertIsTheFramedPhoto(Bitmap b) {
        // Each output is 320 px wide, the size of the editor's square.
        assertEquals(320, b.getWidth());
        assertNear(0xFFFFF59D, b.getPixel(5, 5));
        // Magenta at the centre is the second sticker, which was added last and so lies on top.
        assertNear(Color.MAGENTA, b.getPixel(160, 160));
        // Cyan at (160, 60) is the first sticker after its 100 px drag up.
        assertNear(Color.CYAN, b.getPixel(160, 60));
        // Green here shows the output carries no editing handles, even though the selected
        // sticker's handle covers this point on screen.
        assertNear(Color.GREEN, b.getPixel(215, 215));
    }

    private static Bitmap sticker(int colour) {
        // A solid 96 px square, so any pixel inside it identifies the sticker.
        Bitmap sticker = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(colour);
        return sticker;
    }

    /** A cyan sticker dragged 100 px up, then a magenta one left selected in the centre. */
    private void openSavePanelWithStickers() {
        StickerBtn stickers = view(R.id.sticker_view);
        stickers.setVisibility(View.VISIBLE);
        stickers.addSticker(sticker(Color.CYAN), null);
        // idle and then draw let the overlay place and render the first sticker, so the drag's
        // down lands on it.
        idle();
        draw(stickers);
        // Moves the cyan sticker's centre from (160, 160) to (160, 60), so the magenta sticker
        // added next at the centre does not cover it.
        drag(stickers, 160, 160, 160, 60);
        stickers.addSticker(sticker(Color.MAGENTA), null);
        click(R.id.icnSave);
    }

    @Test
    public void saveWritesTheFramedPhotoAndShowsIt() {
        openSavePanelWithStickers();
        click(R.id.icSave);
        // Saving starts SavedActivity with the written file's path in the extra "path".
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), shown.getComponent().getClassName());
        File file = new File(shown.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "UniquePhotoframe"), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches("\\d{8}_\\d{6}_uqp\\.jpg"));
        // The file is decoded back, and it must show the whole scene, stickers included.
        assertIsTheFramedPhoto(BitmapFactory.decodeFile(file.getPath()));

        // SavedActivity is built from that same intent, so it reads the path extra the editor set.
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, shown).setup().get();
        ImageView image = saved.findViewById(R.id.savedImg);
        assertIsTheFramedPhoto(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void saveSaysSoWhenTheFileCannotBeWritten() throws Exception {
        // a plain file where the folder should be
        new File(Environment.getExternalStorageDirectory(), "UniquePhotoframe").createNewFile();
        click(R.id.icnSave);
        click(R.id.icSave);
        // When the write fails, no activity is started and a toast reports the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Saving Image Failed!!", ShadowToast.getTextOfLatestToast());
        // mainView's drawing cache must be switched off again on the failure path too.
        assertFalse(view(R.id.mainView).isDrawingCacheEnabled());
    }

    @Test
    public void shareSendsTheFileToTheAppOrSaysItIsMissing() throws Exception {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // that nothing resolves, which is how a missing app is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.facebook.katana"), facebook);
        openSavePanelWithStickers();

        // The share intent must carry the saved image as EXTRA_STREAM.
        click(R.id.icFb);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is opened through the content resolver and must hold the full scene.
        assertIsTheFramedPhoto(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));

        // Nothing is registered for the second button's target, so nothing starts and the toast
        // reports the app as missing.
        click(R.id.icWhts);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("app not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps icBkg, presses the given button on the AlertDialog it shows, then runs the work the
     * press posted.
     */
    private void answerWallpaperQuestion(int button) {
        click(R.id.icBkg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void wallpaperIsSetOnlyAfterYes() {
        openSavePanelWithStickers();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        answerWallpaperQuestion(DialogInterface.BUTTON_NEGATIVE);
        // After the negative button, no system wallpaper bitmap has been set.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        answerWallpaperQuestion(DialogInterface.BUTTON_POSITIVE);
        // After the positive button, the system wallpaper is the whole framed scene.
        assertIsTheFramedPhoto(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper Set Successfully!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeOpensTheAppsStorePage() {
        click(R.id.icnSave);
        click(R.id.icLike);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's package id in the details URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.dalnetra.photoframe",
                store.getDataString());
    }
}
