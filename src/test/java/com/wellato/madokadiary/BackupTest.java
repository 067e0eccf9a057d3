/*
 * Robolectric tests of the backup screen, opened from the main screen's drawer. They seed two
 * diaries and one picture, run export to ZIP or PDF and import from ZIP, and check the files and
 * database that result. The work finishes asynchronously, so the helpers poll outputText, sleeping
 * and idling the main looper, until the expected words appear. Request code 100 is the import pick
 * and 101 the export create-document pick. Tests answer these with shadow results or call
 * onActivityResult directly, covering an empty database, blocked writes and malformed picks.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.MainActivity;
import com.wellato.madokadiary.ui.backup.BackupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Backup screen: export to ZIP and PDF, import from ZIP. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void exportZipWritesEveryDiaryBesideThePictures() throws Exception {
        diaries();
        BackupActivity backup = open();
        File zip = exportZip(backup);
        // A finished export leaves the bar at 100.
        assertEquals(100, backup.progressBar.getProgress());
        String texts = "";
        try (ZipFile file = new ZipFile(zip)) {
            // The picture keeps its path below the img folder, placed under diaries/img.
            assertNotNull(file.getEntry("diaries/img/2024-01-01/10-00-00.jpg"));
            for (ZipEntry entry : Collections.list(file.entries())) {
                // Every non-folder text entry is joined, so the check does not depend on how
                // diaries are split across files.
                if (entry.getName().startsWith("diaries/txt/") && !entry.isDirectory()) {
                    texts += new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // Each text sits between [text] markers with three spaces on each side, and at least one
        // [info:{ block must be written.
        assertTrue(texts, texts.contains("[text]   First diary   [/text]") && texts.contains("work,home")
                && texts.contains("[text]   Second diary   [/text]") && texts.contains("[info:{"));
        // The file at transfer.filePath must be gone once the zip is written.
        assertTrue(!new File(backup.transfer.filePath).exists());
    }

    @Test
    public void importGivesBackWhatExportWrote() throws Exception {
        File picture = diaries();
        BackupActivity backup = open();
        File zip = exportZip(backup);
        // Ordered by id so the lists from before and after the import line up.
        List<Diary> before = LitePal.order("id").find(Diary.class);
        for (Diary diary : before) diary.delete();
        // The picture is deleted too, so its reappearance shows it came from the zip.
        picture.delete();

        backup.importText.performClick();
        Intent pick = shadowOf(backup).getNextStartedActivityForResult().intent;
        // Answers the import pick with the Uri that Launch.document gives for the exported zip.
        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Launch.document(zip)));
        assertTrue(await(backup, "\u5bfc\u5165\u6210\u529f").contains("\u5171\u8ba1 2 \u7bc7"));
        assertEquals(100, backup.progressBar.getProgress());
        assertTrue(picture.exists());
        // Gson writes out every field, so any change to text, colours, times or paths across the
        // round trip fails here.
        assertEquals(new Gson().toJson(before), new Gson().toJson(LitePal.order("id").find(Diary.class)));
    }

    @Test
    public void exportPdfHoldsEveryDiary() throws Exception {
        diaries();
        BackupActivity backup = open();
        backup.findViewById(R.id.ac_backup_export_topdf_text).performClick();
        String out = await(backup, "PDF");
        // Exactly one PDF must be in the pdf folder.
        File[] pdfs = backup.getExternalFilesDir("pdf").listFiles();
        assertEquals(1, pdfs.length);
        // The name is eight digits, a dash, six digits and .pdf, and the output line ends with the
        // file's full path.
        assertTrue(out, out.endsWith(pdfs[0].getPath()) && pdfs[0].getName().matches("\\d{8}-\\d{6}\\.pdf"));
        // ISO-8859-1 maps each byte to one char, so the binary PDF always decodes and plain ASCII
        // text can be searched.
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("First diary") && pdf.contains("work,home")
                && pdf.contains("Second diary"));
    }

    @Test
    public void emptyDatabaseExportsNothing() throws Exception {
        BackupActivity backup = open();
        // Both export paths must give this same formatted failure.
        String failure = backup.getString(R.string.tip_export_failure, "\u6570\u636e\u5e93\u4e3a\u7a7a");
        backup.findViewById(R.id.ac_backup_export_topdf_text).performClick();
        assertEquals(failure, await(backup, "\u6570\u636e\u5e93\u4e3a\u7a7a"));
        // Clears the earlier message so the second await only matches new output.
        backup.outputText.setText("");
        // Feeds the export result in directly with request code 101, skipping the pick.
        backup.onActivityResult(101, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(backup.getExternalFilesDir(null), "out.zip"))));
        assertEquals(failure, await(backup, "\u6570\u636e\u5e93\u4e3a\u7a7a"));
    }

    @Test
    public void failedWritesAreReportedNotAnnouncedAsDone() throws Exception {
        diaries();
        BackupActivity backup = open();
        // A plain file named pdf stands where the pdf folder would be, so the PDF export fails.
        new File(backup.getExternalFilesDir(null), "pdf").createNewFile();
        backup.findViewById(R.id.ac_backup_export_topdf_text).performClick();
        assertEquals("Not a directory", settled(backup, "directory"));
        // The bar stops at 30 instead of reaching 100.
        assertEquals(30, backup.progressBar.getProgress());

        ShadowActivity.IntentForResult pick = clickExport(backup);
        // Writes to /dev/full fail with no space left on the device, so the zip write fails after
        // the pick.
        shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/dev/full"))));
        assertTrue(settled(backup, "\u5931\u8d25").startsWith("\u5931\u8d25"));
        // A failed export still leaves no file at transfer.filePath.
        assertTrue(!new File(backup.transfer.filePath).exists());
    }

    @Test
    public void wrongPicksAreRefused() throws Exception {
        BackupActivity backup = open();
        // RESULT_CANCELED on either request code gives the wrong-return toast.
        backup.onActivityResult(100, Activity.RESULT_CANCELED, new Intent());
        assertEquals(backup.getString(R.string.toast_wrong_return), ShadowToast.getTextOfLatestToast());
        // A picked .txt file is refused with the toast asking for a zip.
        backup.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.txt")));
        assertEquals(backup.getString(R.string.toast_please_choose_zipfile), ShadowToast.getTextOfLatestToast());
        backup.onActivityResult(101, Activity.RESULT_CANCELED, new Intent());
        assertEquals(backup.getString(R.string.toast_wrong_return), ShadowToast.getTextOfLatestToast());
        File zip = new File(backup.getCacheDir(), "other.zip");
        // Three bytes that are not a zip archive make the import fail.
        Files.write(zip.toPath(), new byte[] {1, 2, 3});
        backup.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertTrue(settled(backup, "\u5bfc\u5165\u5931\u8d25").startsWith(backup.getString(R.string.tip_import_failure)));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A valid zip with no entry under diaries/ is reported with the export failure string
            // and its reason.
            out.putNextEntry(new ZipEntry("notes/a.txt"));
        }
        backup.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertEquals(backup.getString(R.string.tip_export_failure, "\u65e0\u6cd5\u89e3\u6790\u6b64 ZIP \u5305"),
                await(backup, "ZIP"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A text entry whose diary has no info block fails, and the message names the file.
            out.putNextEntry(new ZipEntry("diaries/txt/a.txt"));
            out.write("[text] no info [/text]".getBytes(StandardCharsets.UTF_8));
        }
        backup.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertEquals(backup.getString(R.string.tip_import_failure) + "a.txt", await(backup, "a.txt"));
    }

    /** Two styled diaries, the first with a picture in the app's img folder; returns the picture. */
    private static File diaries() throws Exception {
        // The picture lives under the app's img folder, so diary 1 can refer to it by absolute
        // path.
        File picture = new File(Launch.app().getExternalFilesDir("img"), "2024-01-01/10-00-00.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The two created times are 3600000 ms (one hour) apart, and each lastUpdated is 60000 ms
        // (one minute) later.
        diary(1, "First diary", "work,home", picture.getPath(), 1700000000000L, 0xff00ff00);
        diary(2, "Second diary", "", "", 1700003600000L, 0xff0000ff);
        return picture;
    }

    private static void diary(int id, String text, String tags, String pictures, long time, int color) {
        Diary diary = new Diary();
        diary.setId(id);
        diary.setText(text);
        diary.setTags(tags);
        diary.setPicturePaths(pictures);
        diary.setCreatedTime(new Date(time));
        diary.setLastUpdatedTime(new Date(time + 60000));
        diary.setLeftLayColor(color);
        diary.setLeftLayAlpha(0.5f);
        // XOR with 0xffffff inverts red, green and blue but keeps alpha: 0xff00ff00 becomes
        // 0xffff00ff.
        diary.setTextColor(color ^ 0xffffff);
        diary.setSubTextColor(0xff888888);
        // Gives blur radii of 5 and 10, so the two diaries differ here too.
        diary.setBlurRadius(id * 5);
        diary.save();
    }

    /** Opens the backup screen from the main screen's drawer. */
    private static BackupActivity open() {
        MainActivity main = Launch.start();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_backup));
        return Launch.follow(main, BackupActivity.class);
    }

    /** Clicks export and waits for the create-document pick it starts. */
    private static ShadowActivity.IntentForResult clickExport(BackupActivity backup) throws Exception {
        backup.exportText.performClick();
        ShadowActivity.IntentForResult pick = null;
        // Polls up to 100 times at 50 ms, five seconds in all, idling each time so posted work can
        // start the pick. Returns null if no pick was started.
        for (int i = 0; i < 100 && pick == null; i++) {
            Thread.sleep(50);
            Launch.idle();
            pick = shadowOf(backup).getNextStartedActivityForResult();
        }
        return pick;
    }

    /** Clicks export, answers the create-document pick with a file and waits for the zip. */
    private static File exportZip(BackupActivity backup) throws Exception {
        ShadowActivity.IntentForResult pick = clickExport(backup);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertEquals(101, pick.requestCode);
        File zip = new File(backup.getExternalFilesDir(null), "out.zip");
        shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertTrue(await(backup, "Zip").endsWith(zip.getPath()));
        return zip;
    }

    /** Waits for the words, then lets the worker finish; returns the text it leaves. */
    private static String settled(BackupActivity backup, String words) throws InterruptedException {
        await(backup, words);
        // Once the words appear, 300 ms more lets the last updates post before the text is read.
        Thread.sleep(300);
        Launch.idle();
        return backup.outputText.getText().toString();
    }

    /** Waits up to ten seconds for the output text to hold the given words; returns the text. */
    private static String await(BackupActivity backup, String words) throws InterruptedException {
        // The text is returned even if the words never came, so the caller's assertion prints what
        // was shown.
        for (int i = 0; i < 200 && !backup.outputText.getText().toString().contains(words); i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        return backup.outputText.getText().toString();
    }
}
