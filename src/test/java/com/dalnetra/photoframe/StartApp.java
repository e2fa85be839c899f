package com.dalnetra.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, {@code mvn test -Dtest=StartApp -Dphoto=<image file>}: plays the
 * phone's part only. It starts the launcher, presses its button, answers the gallery with the
 * photo, starts the editor the launcher asked for, and writes what the editor shows to
 * target/editor.png. The plain {@code mvn test} skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.btnPick).performClick();
        ShadowActivity phone = shadowOf(launcher);
        Intent pick = phone.getNextStartedActivity();
        Uri photo = Uri.fromFile(new File(System.getProperty("photo")));
        phone.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                phone.getNextStartedActivity()).setup().get();
        // Glide loads the thumbnails on its own threads.
        RecyclerView shapes = editor.findViewById(R.id.recyclerShape);
        for (int i = 0; i < 500; i++) {
            EditorTestBase.idle();
            View row = shapes.getChildAt(shapes.getChildCount() - 1);
            if (row != null && ((ImageView) row.findViewById(R.id.imgShape)).getDrawable() != null) {
                break;
            }
            Thread.sleep(10);
        }
        View screen = editor.findViewById(android.R.id.content);
        Bitmap shot = EditorTestBase.draw(screen);
        File out = new File("target/editor.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("The editor: " + out.getAbsolutePath());
    }
}
