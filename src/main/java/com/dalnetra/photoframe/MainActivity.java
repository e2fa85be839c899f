/*
 * Starts the app: on create it asks for AppUtils.permissions when they are not all held and wires
 * the pick button to a gallery request. When the gallery answers with a photo, the photo is
 * decoded into the static BitmapHolder.sourceBitmap, and EditorActivity is started to read it from
 * there. The intent carries no extras, so the decode must finish before the editor is started.
 */
package com.dalnetra.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dalnetra.photoframe.util.AppUtils;
import com.dalnetra.photoframe.util.BitmapHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: asks for the permissions, lets the user pick a photo from the gallery and opens the
 * editor with it.
 */
public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult checks, so that this pick's answer is told apart from any
     * other result.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!AppUtils.hasPermissions(this, AppUtils.permissions)) {
            // The request code is 0 and this class handles no permission result, so the pick
            // button below is wired whether or not the user grants them.
            ActivityCompat.requestPermissions(this, AppUtils.permissions, 0);
        }
        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images URI lets a gallery app return the chosen
                // image's URI as the result intent's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stays here.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            // A result for another request code, or one with no data intent, is dropped the same
            // way, so data.getData() below never runs on null data.
            return;
        }
        // The stream is closed once decoding ends; a URI that cannot be opened throws
        // FileNotFoundException, an IOException, and ends up at the toast.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // This is set before startActivity, so the editor finds the new photo when it reads
            // the holder.
            BitmapHolder.sourceBitmap = BitmapFactory.decodeStream(in);
            startActivity(new Intent(this, EditorActivity.class));
        } catch (IOException e) {
            Toast.makeText(this, "Could not open the photo", Toast.LENGTH_SHORT).show();
        }
    }
}
