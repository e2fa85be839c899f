/*
 * Drives MainActivity in Robolectric the way the phone would. pressPick builds the launcher,
 * checks that it asked for AppUtils.permissions, drops the recorded permission request and taps
 * the pick button. Each test then answers the gallery intent through receiveResult. A real PNG
 * file URI must lead to an editor that shows that photo, and a cancel must start nothing.
 */
package com.dalnetra.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dalnetra.photoframe.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher picks a photo and opens the editor on it (J1). */
public class LauncherTest extends EditorTestBase {

    /**
     * Returns the launcher's shadow with the gallery intent still queued, so the caller's next
     * getNextStartedActivity reads it.
     */
    private ShadowActivity pressPick() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity phone = shadowOf(launcher);
        assertArrayEquals(AppUtils.permissions, phone.getLastRequestedPermission().requestedPermissions);
        // Taking the recorded permission request off the queue here leaves the gallery intent
        // first in line.
        phone.getNextStartedActivity(); // the permission request
        launcher.findViewById(R.id.btnPick).performClick();
        return phone;
    }

    @Test
    public void pickedPhotoOpensTheEditorShowingIt() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo goes through a real PNG file, so the launcher decodes it from a file URI
        // through its content resolver, as it would from the gallery.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity phone = pressPick();
        Intent pick = phone.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult calls the launcher's onActivityResult with the request code the pick used.
        phone.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent open = phone.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        // The editor is built from the intent the launcher started, and it gets the photo through
        // BitmapHolder, which onActivityResult set.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        ImageView shown = editor.findViewById(R.id.icMainImg);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Width 40 and red at (20, 15), the photo's middle, show that the decoded file replaced
        // the 200 px green bitmap set in openEditor.
        assertEquals(40, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(20, 15));
    }

    @Test
    public void cancelledPickStartsNothing() {
        ShadowActivity phone = pressPick();
        // RESULT_CANCELED with null data hits the early return, so no editor is started.
        phone.receiveResult(phone.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(phone.getNextStartedActivity());
    }
}
