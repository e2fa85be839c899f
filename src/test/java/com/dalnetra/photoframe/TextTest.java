/*
 * Exercises the text tab on txt_View. The text dialog is reused across tab visits and writes its
 * input only on OK. Popup menus set size and alignment, a font list dialog switches the typeface,
 * and the colour picker's OK sets the text colour. Dragging moves the text but keeps it inside its
 * frame. Each check reads the TextView's own properties rather than rendered pixels.
 */
package com.dalnetra.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetra.photoframe.util.BitmapHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The text tab (J8). */
public class TextTest extends EditorTestBase {

    private TextView text() {
        return view(R.id.txt_View);
    }

    /**
     * Types into the latest dialog's edtTxt and presses button, checking that the dialog was
     * showing before and closed after. It returns the dialog so a test can compare it with the one
     * shown later.
     */
    private Dialog typeInLatestDialog(String typed, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtTxt)).setText(typed);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void textTabAsksForTextOnceAndOnlyOkWritesIt() {
        click(R.id.icnText);
        Dialog first = typeInLatestDialog("Hello", R.id.txtOk);
        assertEquals("Hello", text().getText().toString());
        // Switching to the shape tab and back must not open a second text dialog; the latest
        // dialog is still the first one.
        click(R.id.icnShape);
        click(R.id.icnText);
        assertSame(first, ShadowDialog.getLatestDialog());
        // txtEdt reopens the dialog with the current text already filled in.
        click(R.id.txtEdt);
        EditText prefilled = ShadowDialog.getLatestDialog().findViewById(R.id.edtTxt);
        assertEquals("Hello", prefilled.getText().toString());
        // Cancel closes the dialog without writing, so "Hello" stays.
        typeInLatestDialog("Bye", R.id.txtCancel);
        assertEquals("Hello", text().getText().toString());
    }

    /** Taps the row titled title in the latest popup menu. */
    private void pick(String title) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the list itself or a wrapper whose first child is the
        // list.
        ListView list = content instanceof ListView ? (ListView) content
                : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles must match exactly, and the loop does not stop at the first match, so every
            // row with that title is tapped.
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    @Test
    public void sizeAndAlignMenusSetTheText() {
        click(R.id.icnText);
        click(R.id.txtSize);
        pick("24");
        // getTextSize returns pixels, and the menu's 24 is expected back unchanged.
        assertEquals(24f, text().getTextSize(), 0.01);
        click(R.id.txtAlign);
        pick("Right");
        // Right and Left keep TOP in the gravity, while Centre sets CENTER on both axes.
        assertEquals(Gravity.RIGHT | Gravity.TOP, text().getGravity());
        click(R.id.txtAlign);
        pick("Centre");
        assertEquals(Gravity.CENTER, text().getGravity());
        click(R.id.txtAlign);
        pick("Left");
        assertEquals(Gravity.LEFT | Gravity.TOP, text().getGravity());
    }

    @Test
    public void fontDialogListsTheFontsAndATapSetsOne() {
        click(R.id.txtFont);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView fonts = dialog.findViewById(R.id.fontList);
        // The list has one row for each path in BitmapHolder.fonts.
        assertEquals(BitmapHolder.fonts.length, fonts.getAdapter().getCount());
        // With the starting font, three narrow letters and three wide ones measure differently,
        // and the check below relies on that difference.
        assertNotEquals(text().getPaint().measureText("iii"), text().getPaint().measureText("MMM"), 0.01);
        // the third font is the monospaced one
        fonts.performItemClick(null, 2, 2);
        // Choosing a font closes the dialog.
        assertFalse(dialog.isShowing());
        // Equal widths for "iii" and "MMM" show that a monospaced typeface is now set.
        assertEquals(text().getPaint().measureText("iii"), text().getPaint().measureText("MMM"), 0.01);
    }

    @Test
    public void colourPickerOkSetsTheTextColour() {
        click(R.id.txtColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The saturation and brightness square belongs to the ambilwarna colour picker library's
        // dialog.
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // top right of the square: full saturation and brightness of the hue, red
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        touch(square, MotionEvent.ACTION_UP, square.getWidth(), 0);
        // The colour is applied only when the positive button is pressed; idle then runs whatever
        // the press posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFFFF0000, text().getCurrentTextColor());
    }

    @Test
    public void textDragsWithinItsFrame() {
        TextView text = text();
        // A 50 px move takes the text from y 0 to 50, while the further move toward 400 would push
        // it out of its frame, and y still ends at 50.
        touch(text, MotionEvent.ACTION_DOWN, 10, 20);
        touch(text, MotionEvent.ACTION_MOVE, 10, 70);
        touch(text, MotionEvent.ACTION_MOVE, 10, 400);
        touch(text, MotionEvent.ACTION_UP, 10, 400);
        assertEquals(50, text.getY(), 0.01);
    }
}
