/*
 * Robolectric tests drive the card style editor through the real screens and then check the home
 * card that draws the saved style. Each test stores a diary through Launch and starts the app. It
 * taps the first card, switches the edit screen to edit mode and presses the style button to reach
 * EditCardActivity. Colour dialogs and seek bars are set there, and the done button saves them.
 * The tests then check the stored Diary row and a card from a freshly started home list, which
 * must draw the stored colours, alpha and picture.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wellato.madokadiary.adapter.DiaryAdapter;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.EditCardActivity;
import com.wellato.madokadiary.ui.activities.MainActivity;
import com.wellato.madokadiary.ui.edit.EditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card style editor, reached from a stored diary in edit mode, and the home card drawn with its style. */
@RunWith(RobolectricTestRunner.class)
public class CardStyleTest {

    @Test
    public void pickersAndSeekBarsAreStoredAndDrawnOnTheHomeList() throws Exception {
        Diary diary = Launch.store(1, "styled", 5);
        // update(1) writes the picture path into the row that store() just saved with id 1.
        diary.setPicturePaths(picture());
        diary.update(1);
        // The editor is opened only after the row is updated, so it reads the stored picture path.
        EditCardActivity card = openEditor();
        int pink = card.getResources().getColor(R.color.pink);
        // A negative hue leaves the dialog's bar alone, so OK confirms the colour the dialog
        // opened with, which the assertions expect to be R.color.pink.
        pick(card, R.id.editcard_leftlay_setcolor_btn, -1);
        // The expected result is pink with only its HSV hue moved to 120, as hue() computes it, so
        // the dialog must start from pink for this button too.
        pick(card, R.id.editcard_text_setcolor_btn, 120);
        pick(card, R.id.editcard_subtext_setcolor_btn, 240);
        ((SeekBar) card.findViewById(R.id.editcard_leftlay_alpha_seekbar)).setProgress(40);
        ((SeekBar) card.findViewById(R.id.editcard_blurradius_seekbar)).setProgress(7);
        // The done button saves the style, shows the success toast and finishes the editor.
        card.findViewById(R.id.editcard_done_fab).performClick();
        assertEquals(card.getString(R.string.toast_save_successed), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());

        Diary stored = LitePal.findAll(Diary.class).get(0);
        // The theme colour picked on purpose is kept.
        assertEquals(pink, stored.getLeftLayColor());
        // Saturation and value come from pink; only the hue differs between the three stored
        // colours.
        assertEquals(hue(pink, 120), stored.getTextColor());
        assertEquals(hue(pink, 240), stored.getSubTextColor());
        // With the byte-scale switch off, progress 40 is stored as the fraction 0.4f, whereas the
        // byte-scale test below stores the same progress as 102.
        assertEquals(0.4f, stored.getLeftLayAlpha(), 0f);
        assertEquals(7, stored.getBlurRadius());

        // A new start reads the row again, so the card shows what was stored and not what the
        // editor still holds.
        View item = home();
        View leftLay = item.findViewById(R.id.item_diary_left_lay);
        // The left panel takes the colour through a ColorDrawable background and the fraction
        // through the view's own alpha.
        assertEquals(pink, ((ColorDrawable) leftLay.getBackground()).getColor());
        assertEquals(0.4f, leftLay.getAlpha(), 0f);
        assertEquals(hue(pink, 120), ((TextView) item.findViewById(R.id.item_diary_content_text)).getCurrentTextColor());
        assertEquals(hue(pink, 240), ((TextView) item.findViewById(R.id.item_diary_time_text)).getCurrentTextColor());
        // The picture is blurred on a background thread.
        ImageView img = item.findViewById(R.id.item_diary_background_img);
        // Polls up to 50 times at 100 ms, which is about five seconds, and drains the looper each
        // round so the posted result can reach the image view.
        for (int i = 0; i < 50 && img.getDrawable() == null; i++) {
            Thread.sleep(100);
            Launch.idle();
        }
        assertNotNull(img.getDrawable());
    }

    @Test
    public void readOnlyAndNewDiaryRefuse() {
        Launch.store(1, "stored", 5);
        MainActivity main = Launch.start();
        ((RecyclerView) main.findViewById(R.id.fm_home_recyclerview)).getChildAt(1).performClick();
        // The edit-mode button was not pressed, so this screen is read-only.
        EditActivity readOnly = Launch.follow(main, EditActivity.class);
        readOnly.findViewById(R.id.ac_edit_style_btn).performClick();
        assertEquals(readOnly.getString(R.string.toast_only_read), ShadowToast.getTextOfLatestToast());
        // A refused style button starts no activity at all.
        assertNull(shadowOf(readOnly).getNextStartedActivity());

        // Drains the looper so the debounced click handling accepts the add button.
        Launch.idle();
        main.findViewById(R.id.ac_main_add_fab).performClick();
        EditActivity created = Launch.follow(main, EditActivity.class);
        created.findViewById(R.id.ac_edit_style_btn).performClick();
        // For a new diary the style screen still opens, but it shows a toast and finishes at once.
        EditCardActivity card = Launch.follow(created, EditCardActivity.class);
        assertEquals("无法在创建模式下调整样式", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
    }

    @Test
    public void byteScaleAlphaWithTheSwitchAndNoPickedColour() {
        Diary diary = Launch.store(1, "alpha", 5);
        // 204 is on the 0–255 byte scale.
        diary.setLeftLayAlpha(204);
        diary.update(1);
        EditCardActivity card = openEditor();
        SeekBar alpha = card.findViewById(R.id.editcard_leftlay_alpha_seekbar);
        // 204 / 255 = 0.8, so the bar shows 80 and the label ends in "0.8".
        assertEquals(80, alpha.getProgress());
        assertEquals(card.getString(R.string.text_editcard_leftlay_alpha) + "0.8",
                ((TextView) card.findViewById(R.id.editcard_leftlay_alpha_text)).getText().toString());
        // After the switch is pressed, the bar reads 100.
        card.findViewById(R.id.editcard_leftlay_alpha_jparentview_switch).performClick();
        assertEquals(100, alpha.getProgress());
        alpha.setProgress(40);
        card.findViewById(R.id.editcard_done_fab).performClick();

        Diary stored = LitePal.findAll(Diary.class).get(0);
        // With the switch on, progress 40 is saved on the byte scale: 40 * 255 / 100 = 102.
        assertEquals(102f, stored.getLeftLayAlpha(), 0f);
        // The theme colour shown in the preview was not picked, so it is not stored.
        assertEquals(0, stored.getLeftLayColor());
        View leftLay = home().findViewById(R.id.item_diary_left_lay);
        // ColorDrawable.setAlpha(102) on an opaque colour keeps 255 * 102 / 256.
        assertEquals(255 * 102 >> 8, ((ColorDrawable) leftLay.getBackground()).getAlpha());
        // In this mode the alpha goes to the drawable, so the view's own alpha stays at 1.
        assertEquals(1f, leftLay.getAlpha(), 0f);
    }

    @Test
    public void storedLeftColourStaysWhenOnlyAlphaChanges() {
        Diary diary = Launch.store(1, "coloured", 5);
        diary.setLeftLayColor(0xff123456);
        diary.update(1);
        EditCardActivity card = openEditor();
        ((SeekBar) card.findViewById(R.id.editcard_leftlay_alpha_seekbar)).setProgress(50);
        card.findViewById(R.id.editcard_done_fab).performClick();
        // The editor leaves a colour already stored in place when only the alpha bar moves.
        assertEquals(0xff123456, LitePal.findAll(Diary.class).get(0).getLeftLayColor());
    }

    @Test
    public void recycledCardDropsThePictureOfItsLastDiary() throws Exception {
        Diary pictured = Launch.store(1, "pictured", 5);
        pictured.setPicturePaths(picture());
        Diary plain = Launch.store(2, "plain", 1);
        MainActivity main = Launch.start();
        // The adapter receives the in-memory diaries, so the picture path set on the first one
        // counts even though it was never written with update().
        DiaryAdapter adapter = new DiaryAdapter(main, Arrays.asList(pictured, plain));
        // This view type gives a card layout that contains the background image view.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 2);
        ImageView img = holder.itemView.findViewById(R.id.item_diary_background_img);
        // The picture of position 0 is set during binding, before any looper idle.
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(img.getDrawable());
        // Binding the same holder to the diary without a picture must clear the image, or the
        // recycled card would keep the old one.
        adapter.onBindViewHolder(holder, 1);
        assertNull(img.getDrawable());
    }

    /** Lets ButterKnife take clicks again: a click blocks the next until the main looper runs. */
    @After
    public void idle() {
        Launch.idle();
    }

    /** Opens the stored diary from the home list, switches to edit mode and taps the style button. */
    private static EditCardActivity openEditor() {
        // Child 1 is the first diary card, as in home().
        MainActivity main = Launch.start();
        ((RecyclerView) main.findViewById(R.id.fm_home_recyclerview)).getChildAt(1).performClick();
        EditActivity edit = Launch.follow(main, EditActivity.class);
        // Without edit mode, the style button only shows the read-only toast.
        edit.findViewById(R.id.ac_edit_modeedit_fab).performClick();
        // ButterKnife takes the next click only after the main looper has run.
        Launch.idle();
        edit.findViewById(R.id.ac_edit_style_btn).performClick();
        return Launch.follow(edit, EditCardActivity.class);
    }

    /** Taps a colour button, moves the dialog's hue bar unless hue is negative, and presses OK. */
    private static void pick(EditCardActivity card, int button, int hue) {
        card.findViewById(button).performClick();
        Launch.idle();
        // The colour button opens an AlertDialog, which is the latest dialog once the looper has
        // run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first SeekBar in the dialog's view tree is the one moved as the hue bar.
        if (hue >= 0) Launch.find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(hue);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    /**
     * Replaces only the hue of the colour's HSV and converts it back, so saturation and value stay
     * those of the input.
     */
    private static int hue(int color, float hue) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = hue;
        return Color.HSVToColor(hsv);
    }

    /** The first diary card of a freshly started home list. */
    private static View home() {
        // Each call starts the app again, so the card is bound from the database.
        return ((RecyclerView) Launch.start().findViewById(R.id.fm_home_recyclerview)).getChildAt(1);
    }

    private static String picture() throws Exception {
        // Writes a 40 × 40 ARGB_8888 PNG into the app's files directory and returns its path for
        // setPicturePaths.
        File file = new File(Launch.app().getFilesDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
