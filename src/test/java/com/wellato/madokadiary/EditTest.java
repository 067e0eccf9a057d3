/*
 * Robolectric tests, with native graphics so bitmaps really decode and draw, run the edit screen
 * as reached from the main screen. They cover creating, reading, editing and deleting a diary, its
 * tags, adding a picture through the album and crop apps, the picture viewer and dragging a
 * picture onto the dustbin. Each test starts through Launch and acts by clicks, menu items, key
 * events, touch events and dialog buttons. It then checks LitePal rows, toasts and the home list.
 * Helpers drain the main looper after each action so that posted work runs before the assertions,
 * and the @Before method re-enables butterknife's static click debouncer by reflection.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.LookPictureActivity;
import com.wellato.madokadiary.ui.activities.MainActivity;
import com.wellato.madokadiary.ui.edit.EditActivity;
import com.wellato.madokadiary.ui.edit.PictureFragment;
import com.wellato.madokadiary.widget.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing and reading diaries on the edit screen, started from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

    /** butterknife's click debouncer is static; the task that enables it again dies with a test's looper. */
    @Before
    public void enableClicks() throws Exception {
        // The private static flag "enabled" is set to true, so the first click of this test is
        // taken even if the last test left it false.
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Test
    public void addButtonWritesNewDiaryIntoHomeList() {
        MainActivity main = Launch.start();
        EditActivity edit = add(main);
        // The title of a new diary is the current time at minute precision.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), edit.toolbar.getTitle().toString());
        // With empty content, the done item refuses with a toast and saves nothing.
        menu(edit, R.id.menu_edit_done_item);
        toast(edit.getString(R.string.toast_content_empty));
        edit.contentEdit.setText("Hello diary");
        // A new diary shows 11 as its text size.
        assertEquals("11", edit.textsizeText.getText().toString());
        menu(edit, R.id.menu_edit_done_item);
        assertEquals("Hello diary", LitePal.findLast(Diary.class).getText());
        // home() delivers the result to the main screen, whose list must then show the new text.
        assertTrue(Launch.texts(home(main, edit)).contains("Hello diary"));
    }

    @Test
    public void cardOpensReadOnlyThenEditUpdates() {
        Launch.store(1, "Old text", 10);
        MainActivity main = Launch.start();
        EditActivity edit = tap(main);
        // Tapping a card opens it read-only, with the stored text loaded.
        assertEquals("Old text", edit.contentEdit.getText().toString());
        assertFalse(edit.contentEdit.isFocusableInTouchMode() || edit.menu.findItem(R.id.menu_edit_done_item).isVisible()
                || edit.menu.findItem(R.id.menu_edit_delete_item).isVisible());
        // Read-only mode shows the edit-mode button instead of the done and delete items.
        assertEquals(View.VISIBLE, edit.editModeFab.getVisibility());
        // A diary without pictures refuses to open the picture panel and shows a toast.
        edit.picturesBtn.performClick();
        toast("无图片");
        // Switching to edit mode makes the text editable and shows the done item.
        edit.editModeFab.performClick();
        assertTrue(edit.contentEdit.isFocusableInTouchMode() && edit.menu.findItem(R.id.menu_edit_done_item).isVisible());
        edit.contentEdit.setText("New text");
        menu(edit, R.id.menu_edit_done_item);
        toast(edit.getString(R.string.toast_save_successed));
        assertEquals("New text", LitePal.findLast(Diary.class).getText());
        assertTrue(Launch.texts(home(main, edit)).contains("New text"));
    }

    @Test
    public void backAsksOnlyWhenTextChangedAndUnknownIdCloses() {
        Launch.store(1, "Same", 10);
        MainActivity main = Launch.start();
        EditActivity edit = tap(main);
        edit.editModeFab.performClick();
        // Text unchanged since opening, so back finishes the screen without asking.
        back(edit);
        assertTrue(edit.isFinishing());
        edit = tap(main);
        edit.editModeFab.performClick();
        edit.contentEdit.setText("Changed");
        back(edit);
        // Changed text makes back show a confirm dialog and keeps the screen open.
        assertFalse(edit.isFinishing());
        sure();
        assertTrue(edit.isFinishing());
        // Confirming the dialog leaves without saving, so the row keeps its old text.
        assertEquals("Same", LitePal.findLast(Diary.class).getText());

        // Id 99 was never stored, so the screen shows a toast and closes itself.
        Intent unknown = new Intent(main, EditActivity.class).putExtra("id", 99);
        edit = Robolectric.buildActivity(EditActivity.class, unknown).setup().get();
        toast("非法参数");
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesDiary() {
        Launch.store(1, "Doomed", 10);
        MainActivity main = Launch.start();
        EditActivity edit = tap(main);
        edit.editModeFab.performClick();
        // Delete asks first; nothing is removed until the dialog is confirmed.
        menu(edit, R.id.menu_edit_delete_item);
        assertFalse(edit.isFinishing());
        sure();
        assertTrue(LitePal.findAll(Diary.class).isEmpty());
        // After the only diary is deleted, one item is left in the home adapter.
        assertEquals(1, home(main, edit).getAdapter().getItemCount());
    }

    @Test
    public void tagsAddRemoveReorderAreSavedAndReadOnlyRefuses() throws Exception {
        MainActivity main = Launch.start();
        EditActivity edit = add(main);
        // An empty tag is refused with the content-empty toast, and addTag checks that the popup
        // stays open.
        addTag(edit, "");
        toast(edit.getString(R.string.toast_content_empty));
        for (String tag : new String[] {"x", "a", "b", "c"}) addTag(edit, tag);
        // The tag button shows how many tags there are.
        assertEquals("4", edit.tagsBtn.getText().toString());
        RecyclerView rv = edit.tagsRecyclerView;
        assertEquals(Arrays.asList("x", "a", "b", "c"), Launch.texts(rv));
        // Tapping "x" at position 0 asks to remove it; after confirming, the list is a, b, c.
        rv.getChildAt(0).performClick();
        sure();
        // onMove is called directly on the helper's callback: moving position 0 to 1 turns a, b, c
        // into b, a, c.
        callback(rv).onMove(rv, rv.getChildViewHolder(rv.getChildAt(0)), rv.getChildViewHolder(rv.getChildAt(1)));
        Launch.idle();
        assertEquals(Arrays.asList("b", "a", "c"), Launch.texts(rv));
        // Child 2 is "c"; after confirming, b, a remain.
        rv.getChildAt(2).performClick();
        sure();
        assertEquals(Arrays.asList("b", "a"), Launch.texts(rv));
        edit.contentEdit.setText("Tagged");
        menu(edit, R.id.menu_edit_done_item);
        // Tags are stored comma-joined in their shown order.
        assertEquals("b,a", LitePal.findLast(Diary.class).getTags());

        // Closes the screen through home() so the reopened card reads the saved tags.
        home(main, edit);
        edit = tap(main);
        assertEquals("2", edit.tagsBtn.getText().toString());
        assertEquals(Arrays.asList("b", "a"), Launch.texts(edit.tagsRecyclerView));
        // A read-only screen refuses both removing a tag and adding one.
        edit.tagsRecyclerView.getChildAt(0).performClick();
        toast(edit.getString(R.string.toast_only_read));
        edit.tagsBtn.performClick();
        toast(edit.getString(R.string.toast_only_read));
    }

    @Test
    public void albumPickAndCropAddPictureSavedWithDiary() throws Exception {
        MainActivity main = Launch.start();
        main.findViewById(R.id.ac_main_add_fab).performClick();
        Launch.idle();
        // The screen is built here instead of through Launch.follow so that the ActivityController
        // is kept for recreate() below.
        ActivityController<EditActivity> screen = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        EditActivity edit = screen.get();
        edit.picturesBtn.performClick();
        Launch.idle();
        // Pressing the picture button adds the picture panel fragment.
        PictureFragment panel = edit.pictureFragment;
        assertTrue(panel.isAdded());
        panel.openAlbumBtn.performClick();
        // The album button starts an activity for a result, which is answered with the file Uri of
        // an 8 × 8 PNG.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("source.png", 8))));
        // Once a picture is picked, the screen starts the crop app for a result.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        String out = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The crop output lies under img/ and today's date, in a file named by three two-digit
        // groups with the .jpg extension.
        assertTrue(out, out.matches(".*/img/" + day + "/\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        // The system recreates the screen while the crop app is open.
        edit = screen.recreate().get();
        // The old fragment belongs to the destroyed screen, so the panel is looked up again in the
        // new screen's fragment manager.
        panel = (PictureFragment) edit.getSupportFragmentManager().findFragmentById(R.id.ac_edit_bottom_fragment);
        // The crop result has no data, so the new screen can only use the output path it chose
        // before recreation.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        Launch.idle();
        // The cropped picture shows as one item in the panel.
        assertEquals(1, panel.recyclerView.getChildCount());
        // A second press removes the panel again.
        edit.picturesBtn.performClick();
        Launch.idle();
        assertFalse(panel.isAdded());
        edit.contentEdit.setText("With picture");
        menu(edit, R.id.menu_edit_done_item);
        // A single picture is stored as just its path, with no separator.
        assertEquals(out, LitePal.findLast(Diary.class).getPicturePaths());
    }

    @Test
    public void cancelledCropAddsNoPicture() {
        EditActivity edit = add(Launch.start());
        edit.picturesBtn.performClick();
        Launch.idle();
        edit.pictureFragment.openAlbumBtn.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A content Uri from the album leads on to the crop request, which the next line answers
        // with RESULT_CANCELED.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop leaves the presenter's picture list empty.
        assertTrue(edit.getPresenter().pictures.isEmpty());
    }

    @Test
    public void viewerDrawsEachPictureOnceAndAMissingOneAsBlank() throws Exception {
        // One real 8 × 8 PNG and one path with no file behind it.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(image("kept.png", 8).getPath(), "/sdcard/gone.jpg"));
        Intent intent = new Intent(Launch.app(), LookPictureActivity.class).putExtra("list", list);
        LookPictureActivity look = Robolectric.buildActivity(LookPictureActivity.class, intent).setup().get();
        Launch.idle();
        int[] drawn = {0};
        // The canvas counts calls to drawBitmap(Bitmap, Matrix, Paint) before drawing them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                drawn[0]++;
                super.drawBitmap(bitmap, matrix, paint);
            }
        };
        assertEquals(2, look.viewPager.getChildCount());
        look.viewPager.getChildAt(0).draw(canvas);
        look.viewPager.getChildAt(1).draw(canvas);
        // Drawing both pages makes one call in total: the existing picture draws once and the
        // missing one draws nothing through this overload.
        assertEquals(1, drawn[0]);
    }

    @Test
    public void pictureOpensViewerAndDustbinDeletesAfterAsking() throws Exception {
        // 3000 px wide, wider than the screen, to check down-sampling below.
        File first = image("first.png", 3000);
        File second = image("second.png", 8);
        Diary diary = Launch.store(1, "Pictures", 10);
        diary.setPicturePaths(first.getPath() + "," + second.getPath());
        diary.update(1);
        MainActivity main = Launch.start();
        EditActivity edit = tap(main);
        edit.picturesBtn.performClick();
        Launch.idle();
        RecyclerView rv = edit.pictureFragment.recyclerView;
        // A read-only screen hides the album button.
        assertEquals(View.GONE, edit.pictureFragment.openAlbumBtn.getVisibility());
        // Tapping the second picture opens the viewer on it, so the counter reads 2/2.
        rv.getChildAt(1).findViewById(R.id.item_pic_img).performClick();
        LookPictureActivity look = Launch.follow(edit, LookPictureActivity.class);
        assertEquals("2/2", look.infText.getText().toString());
        // Turning to page 0 without animation updates the counter at once.
        look.viewPager.setCurrentItem(0, false);
        assertEquals("1/2", look.infText.getText().toString());
        // A photo larger than the screen is decoded at a fraction of its size.
        for (int i = 0; i < look.viewPager.getChildCount(); i++) {
            ZoomImageView page = look.viewPager.getChildAt(i).findViewById(R.id.item_picturepage_img);
            int width = page.bitmap.getWidth();
            // The 3000 px picture must be decoded at no more than twice the screen width.
            assertTrue(width + " px", width <= 2 * look.getResources().getDisplayMetrics().widthPixels);
        }

        // Edit mode is needed for dragging pictures.
        edit.editModeFab.performClick();
        // A cancelled drop on the dustbin asks again only when a picture is dropped there again.
        drag(rv);
        // Position 2, after the two pictures, is the dustbin.
        callback(rv).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2));
        drop(rv);
        Dialog asked = ShadowDialog.getLatestDialog();
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        drag(rv);
        drop(rv);
        // No move onto the dustbin happened before this drop, so no new dialog appears.
        assertSame(asked, ShadowDialog.getLatestDialog());
        drag(rv);
        assertEquals(3, rv.getChildCount());
        // The first picture passes the second, then is dropped on the dustbin.
        callback(rv).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        // Drains the looper so the first move settles before the second.
        Launch.idle();
        callback(rv).onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(2));
        drop(rv);
        sure();
        // Confirming deletes the dropped picture's file but keeps the other.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, rv.getChildCount());
        // The stored paths now hold only the second picture.
        assertEquals(second.getPath(), LitePal.findLast(Diary.class).getPicturePaths());
    }

    private static EditActivity add(MainActivity main) {
        main.findViewById(R.id.ac_main_add_fab).performClick();
        return Launch.follow(main, EditActivity.class);
    }

    private static EditActivity tap(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.fm_home_recyclerview);
        // Child 1 is the first diary card of the home list.
        list.getChildAt(1).performClick();
        return Launch.follow(main, EditActivity.class);
    }

    /** Hands the edit screen's result back to the main screen; returns the home list. */
    private static RecyclerView home(MainActivity main, EditActivity edit) {
        assertTrue(edit.isFinishing());
        // The edit screen reports its result with code 1000.
        assertEquals(1000, shadowOf(edit).getResultCode());
        // receiveResult matches the intent the main screen started, which is the edit screen's own
        // intent, and delivers code 1000 so the main screen refreshes its list.
        shadowOf(main).receiveResult(edit.getIntent(), 1000, null);
        Launch.idle();
        return main.findViewById(R.id.fm_home_recyclerview);
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Resetting makes sure a later check cannot match a stale toast.
        ShadowToast.reset();
        Launch.idle();
    }

    private static void back(EditActivity edit) {
        // Calls onKeyDown directly with a back key-down event.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void menu(EditActivity edit, int id) {
        // A RoboMenuItem carrying only the id is passed to the screen's menu handler.
        edit.onOptionsItemSelected(new RoboMenuItem(id));
        Launch.idle();
    }

    /**
     * Presses the positive button of the latest dialog and drains the looper.
     */
    private static void sure() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    private static void addTag(EditActivity edit, String tag) {
        edit.tagsBtn.performClick();
        // The tag button shows a PopupWindow, taken from the application's shadow.
        PopupWindow popup = shadowOf((android.app.Application) Launch.app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.window_edittag_edit)).setText(tag);
        popup.getContentView().findViewById(R.id.window_edittag_add_btn).performClick();
        // The popup stays open only for an empty tag.
        assertEquals(tag.isEmpty(), popup.isShowing());
        Launch.idle();
    }

    private static void drag(RecyclerView rv) {
        long now = SystemClock.uptimeMillis();
        // A down event at (10, 10) precedes startDrag, so the drag has a touch to follow.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ((ItemTouchHelper) rv.getItemDecorationAt(0)).startDrag(rv.getChildViewHolder(rv.getChildAt(0)));
        Launch.idle();
    }

    private static void drop(RecyclerView rv) {
        long now = SystemClock.uptimeMillis();
        // The up event ends the drag, which is when a drop onto the dustbin is handled.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Launch.idle();
    }

    private static ItemTouchHelper.Callback callback(RecyclerView rv) throws Exception {
        // mCallback is private in ItemTouchHelper, so it is read by reflection to call onMove
        // directly.
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return (ItemTouchHelper.Callback) field.get(rv.getItemDecorationAt(0));
    }

    /**
     * Writes an ARGB_8888 PNG of the given width and 8 px height into the cache directory.
     */
    private static File image(String name, int width) throws Exception {
        File file = new File(Launch.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
