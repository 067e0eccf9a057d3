/*
 * Starts each activity from the com.wellato.madokadiary.activities package directly with
 * Robolectric and checks them in turn: the main list and drawer, writing and read-only viewing of
 * a diary, card colours, picture crop results, zip backup export and import with their failure
 * reports, the about dialogs, the crash screen and the settings list. open builds an activity,
 * runs it to resumed and drains the looper. click taps a view and drains the looper. output polls
 * the backup screen's text until it starts with the given words. settled waits a little longer so
 * the worker can finish. dialogTexts collects the texts of the latest dialog after asserting that
 * it is showing.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wellato.madokadiary.activities.AboutActivity;
import com.wellato.madokadiary.activities.BackupActivity;
import com.wellato.madokadiary.activities.CrashActivity;
import com.wellato.madokadiary.activities.EditActivity;
import com.wellato.madokadiary.activities.EditCardActivity;
import com.wellato.madokadiary.activities.MainActivity;
import com.wellato.madokadiary.activities.SettingsActivity;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.fragments.CalendarFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's screens, started directly since nothing in the app leads to them. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before Launch.idle drains pending work.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Launch.idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Launch.idle();
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds. It returns whatever text is there even
     * on a timeout, so the caller's assertion reports the actual output.
     */
    private static String output(BackupActivity backup, String done) throws InterruptedException {
        TextView out = backup.findViewById(R.id.backup_output_text);
        for (int i = 0; i < 100 && !out.getText().toString().startsWith(done); i++) {
            Thread.sleep(100);
            Launch.idle();
        }
        return out.getText().toString();
    }

    /** Waits for the output to start with the words, then lets the worker finish; returns what it leaves. */
    private static String settled(BackupActivity backup, String words) throws InterruptedException {
        output(backup, words);
        // The fixed 300 ms pause gives the worker time to write any text that follows the awaited
        // words before the output is read again.
        Thread.sleep(300);
        Launch.idle();
        return ((TextView) backup.findViewById(R.id.backup_output_text)).getText().toString();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The assertion fails here if the tapped item opened no dialog, or if the latest one was
        // already dismissed.
        assertTrue(dialog.isShowing());
        return Launch.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void mainListsDiariesAndOpensDrawerItems() {
        Launch.store(1, "An older diary", 60);
        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.fm_home_recyclerview);
        // The stored diary must appear in the home list as soon as the screen opens.
        assertTrue(Launch.texts(list).contains("An older diary"));
        click(main, R.id.main_menu_img);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.drawer.computeScroll(); // a frame of the slide, as drawing would run it
        // Only one frame of the slide has run, so the drawer is partly visible but not fully open;
        // isDrawerOpen would not hold yet.
        assertTrue(main.drawer.isDrawerVisible(GravityCompat.START));
        int[] items = {R.id.nav_backup, R.id.nav_about, R.id.nav_settings};
        Class<?>[] screens = {BackupActivity.class, AboutActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The items are fed straight to onNavigationItemSelected rather than tapped, so no
            // drawer slide is needed between them.
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Gallery stays on this screen and swaps the fragment rather than starting an activity.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_gallery));
        Launch.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment) instanceof CalendarFragment);
    }

    @Test
    public void editSavesNewDiaryAndOpensStoredOneReadOnly() {
        // An intent without an "id" extra opens an empty editor for a new diary.
        EditActivity edit = open(EditActivity.class, new Intent());
        edit.contentEdit.setText("Written on the older screen");
        // Pressing Home with unsaved text must ask for confirmation and keep the screen open.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(dialogTexts().contains(edit.getString(R.string.dialog_title_exit_edit)));
        assertFalse(edit.isFinishing());
        // The done item saves the diary and finishes the activity. findLast then reads the newest
        // row back.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_done_item));
        assertTrue(edit.isFinishing());
        Diary saved = LitePal.findLast(Diary.class);
        assertEquals("Written on the older screen", saved.getText());

        // Passing the stored id opens the diary read-only. The tags button only toasts, and the
        // picture panel hides its album button.
        EditActivity look = open(EditActivity.class, new Intent().putExtra("id", saved.getId()));
        assertEquals("Written on the older screen", look.contentEdit.getText().toString());
        click(look, R.id.ac_edit_tags_btn);
        assertEquals(look.getString(R.string.toast_only_read), ShadowToast.getTextOfLatestToast());
        click(look, R.id.ac_edit_pictures_btn);
        assertEquals(View.GONE, look.pictureFragment.openAlbumBtn.getVisibility());
    }

    @Test
    public void editCardStoresPickedColourKeepsStoredOneAndPreviewsAlpha() {
        Diary diary = Launch.store(1, "Card", 5);
        // The colour is set on the object passed in the intent and is not saved first, so the
        // final check shows that done writes the passed diary's colour to its row.
        diary.setLeftLayColor(0xff123456);
        EditCardActivity card = open(EditCardActivity.class, new Intent().putExtra("diary", diary));
        click(card, R.id.editcard_background_text_color_btn);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour picker is accepted with its preselected colour, which the test expects to be
        // pink.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        card.leftAlphaJustParentSwitch.performClick();
        Launch.idle();
        card.leftAlphaSeekBar.setProgress(40);
        Launch.idle();
        View leftLay = card.recyclerView.getChildAt(0).findViewById(R.id.item_diary_left_lay);
        // Java evaluates 255 * 102 >> 8 as (255 * 102) >> 8 = 26010 >> 8 = 101. The value 102 is
        // 40 percent of 255, matching the seek bar set to 40.
        assertEquals(255 * 102 >> 8, leftLay.getBackground().getAlpha());
        click(card, R.id.editcard_done_fab);
        assertEquals(card.getResources().getColor(R.color.pink), LitePal.findLast(Diary.class).getTextColor());
        assertEquals(0xff123456, LitePal.findLast(Diary.class).getLeftLayColor());
    }

    @Test
    public void cancelledCropAddsNoPicture() {
        EditActivity edit = open(EditActivity.class, new Intent());
        click(edit, R.id.ac_edit_pictures_btn);
        // The returned picked image leads straight to a crop request. The crop's output file must
        // already exist before the crop runs.
        edit.pictureFragment.openAlbumBtn.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertTrue(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
        // A cancelled crop with no data must leave picturePaths empty.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(edit.picturePaths.isEmpty());
    }

    @Test
    public void cropResultReachesThePanelAfterTheScreenIsRecreated() {
        ActivityController<EditActivity> screen = Robolectric.buildActivity(EditActivity.class, new Intent()).setup();
        EditActivity edit = screen.get();
        click(edit, R.id.ac_edit_pictures_btn);
        edit.pictureFragment.openAlbumBtn.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The activity is recreated between starting the crop and getting its result. The new
        // instance must still record the crop's output path.
        edit = screen.recreate().get();
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), edit.picturePaths.get(0));
    }

    @Test
    public void backupExportsZipAndImportsIt() throws Exception {
        // Write permission is granted so the export can create its zip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launch.store(1, "Kept in the zip", 5);
        BackupActivity backup = open(BackupActivity.class, null);
        click(backup, R.id.ac_backup_export_text);
        String exported = output(backup, "导出成功");
        // The success text contains the zip's path. Cutting it from the start of the external
        // storage path leaves just the file path.
        File zip = new File(exported.substring(exported.indexOf(Environment.getExternalStorageDirectory().getPath())));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MadokaDiary/backup"), zip.getParentFile());

        // Deleting the diary first means the imported row can only have come from the zip.
        LitePal.findLast(Diary.class).delete();
        click(backup, R.id.ac_backup_import_text);
        // Import starts its file picker with a plain start, so the intent is read from the queue
        // of started activities and then answered.
        Intent pick = shadowOf(backup).getNextStartedActivity();
        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Launch.document(zip)));
        // The report counts the diaries read back: 1 here.
        assertEquals("导入成功！共计 1 篇日记。", output(backup, "导入成功"));
        assertEquals("Kept in the zip", LitePal.findLast(Diary.class).getText());
    }

    @Test
    public void backupReportsAZipItCannotWriteOrRead() throws Exception {
        Launch.store(1, "Not kept", 5);
        // A plain file is created where the backup directory would go, so the export cannot make
        // that directory and must report failure.
        File backupDir = new File(Environment.getExternalStorageDirectory(), "MadokaDiary/backup");
        backupDir.getParentFile().mkdirs();
        backupDir.createNewFile();
        BackupActivity backup = open(BackupActivity.class, null);
        click(backup, R.id.ac_backup_export_text);
        assertTrue(settled(backup, "失败").startsWith("失败"));

        File broken = new File(backup.getCacheDir(), "broken.zip");
        // Three arbitrary bytes are not a valid zip, so the import must report failure.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        click(backup, R.id.ac_backup_import_text);
        Intent pick = shadowOf(backup).getNextStartedActivity();
        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        // settled is used rather than output so the failed worker has finished before the test
        // ends.
        assertTrue(settled(backup, "导入失败").startsWith("导入失败"));
    }

    @Test
    public void aboutShowsItsDialogs() {
        AboutActivity about = open(AboutActivity.class, null);
        // Each about item opens its own dialog, and the latest dialog's texts are checked after
        // each tap.
        click(about, R.id.about_madoka_info);
        assertTrue(dialogTexts().contains("Madoka"));
        click(about, R.id.about_donate_text);
        assertTrue(dialogTexts().contains(about.getString(R.string.text_about_donate_info)));
        click(about, R.id.about_open_sources_text);
        assertTrue(dialogTexts().contains(about.getString(R.string.about_open_source_license)));
    }

    @Test
    public void crashShowsPassedThrowable() {
        // The crash screen is handed the throwable as an extra and must show its class name and
        // message.
        Intent intent = new Intent().putExtra("throwable", new IllegalStateException("older crash"));
        CrashActivity crash = open(CrashActivity.class, intent);
        TextView info = crash.findViewById(R.id.crash_info_text);
        assertTrue(info.getText().toString().contains("IllegalStateException: older crash"));
    }

    @Test
    public void settingsShowsTheSettings() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        List<String> texts = Launch.texts(settings.getWindow().getDecorView());
        // The list of texts is the failure message, so a missing title shows what was found.
        assertTrue(texts.toString(), texts.contains("启动锁") && texts.contains("更换主题"));
    }
}
