/*
 * Drives the main activity under Robolectric: each test seeds diaries or preferences, starts the
 * screen, then works its drawer, search dialog, calendar, statistics page or background image, and
 * checks the views, toasts and started activities that result. The helpers share the steps. settle
 * advances the drawer's slide, and pick selects a drawer item through its menu. stats pulls four
 * values from the statistics page's texts. background writes a small image and the preference
 * strings for blur radius and top-bar alpha. Every test writes its data before calling
 * Launch.start, so the screen opens on that data.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.AboutActivity;
import com.wellato.madokadiary.ui.activities.MainActivity;
import com.wellato.madokadiary.ui.activities.SettingsActivity;
import com.wellato.madokadiary.ui.backup.BackupActivity;
import com.wellato.madokadiary.ui.fragments.CalendarFragment;
import com.wellato.madokadiary.ui.fragments.HomeFragment;
import com.wellato.madokadiary.ui.fragments.StatisticsFragment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerOpensAndEachItemShowsItsPageOrScreen() {
        // The drawer only counts as open once settle has stepped its slide; checking right after
        // the click would see it still closed.
        MainActivity main = Launch.start();
        main.menuImg.performClick();
        settle(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        // items and shown are parallel arrays. The first three entries swap a fragment into
        // main_content_fragment, and the last three start separate activities.
        int[] items = {R.id.nav_gallery, R.id.nav_statistics, R.id.nav_home, R.id.nav_backup, R.id.nav_settings, R.id.nav_about};
        Class<?>[] shown = {CalendarFragment.class, StatisticsFragment.class, HomeFragment.class,
                BackupActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            pick(main, items[i]);
            // Only the fragment items are looked up in the fragment container. The add button is
            // expected only for the home page, which is index 2.
            if (i < 3) {
                assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getClass());
                assertEquals(i == 2, main.addFab.isOrWillBeShown());
            } else {
                // getNextStartedActivity takes the intent off Robolectric's queue, so each loop
                // pass sees only the activity its own item started.
                assertEquals(shown[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
            // Math.min keeps the checked item at the last fragment item picked. For i = 3, 4 and 5
            // the check reads items[2], which is nav_home, because starting another screen leaves
            // the home item checked.
            assertTrue(main.navigationView.getMenu().findItem(items[Math.min(i, 2)]).isChecked());
        }
        // Picking the items should also close the drawer; the extra settle lets that slide finish.
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void searchListsMatchesNewestFirstAndWarnsOnEmptyWord() {
        // Two of the three diaries contain "rain". "rain again" has the smallest third argument,
        // and the test expects it to come first, so that value must mark it as the newest.
        Launch.store(1, "rain in the morning", 90);
        Launch.store(2, "sunny day", 60);
        Launch.store(3, "rain again", 5);
        MainActivity main = Launch.start();
        main.menuImg.performClick();
        settle(main);
        // The search entry sits in the navigation header at index 0. Tapping it should close the
        // drawer and open a full-screen dialog.
        main.navigationView.getHeaderView(0).findViewById(R.id.nav_header_search_text).performClick();
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A search with nothing typed must only warn with toast_content_empty and run no search.
        dialog.findViewById(R.id.dialog_fullscreen_search_img).performClick();
        assertEquals(main.getString(R.string.toast_content_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_fullscreen_search_edit)).setText("rain");
        dialog.findViewById(R.id.dialog_fullscreen_search_img).performClick();
        Launch.idle();
        // The count is formatted from a string, "2", which must match how the dialog fills
        // text_search_found.
        assertEquals(String.format(main.getString(R.string.text_search_found), "2"),
                ((TextView) dialog.findViewById(R.id.dialog_fullscreen_search_resultnum_text)).getText().toString());
        List<String> texts = Launch.texts(dialog.findViewById(R.id.dialog_fullscreen_search_recyclerview));
        int newest = texts.indexOf("rain again");
        // The newest match must come before the older one, and the non-matching diary must be
        // absent. The list of texts is the failure message, so a wrong order shows up in the
        // output.
        assertTrue(texts.toString(), newest >= 0 && newest < texts.indexOf("rain in the morning") && !texts.contains("sunny day"));
        dialog.findViewById(R.id.dialog_fullscreen_search_close_img).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarListsThePickedDaysDiaries() {
        Launch.store(1, "written today", 1);
        // A third argument of 24 * 60 must place this diary on the previous calendar day, which is
        // the day the picker is moved to below.
        Launch.store(2, "written yesterday", 24 * 60);
        MainActivity main = Launch.start();
        pick(main, R.id.nav_gallery);
        // Calendar.MONTH is zero-based, like DatePicker's month argument, so the values pass
        // through unchanged.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        ((DatePicker) main.findViewById(R.id.fm_calendar_datepicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        Launch.idle();
        RecyclerView list = main.findViewById(R.id.fm_calendar_recyclerview);
        // Only the diary from the previous day is listed, not the one from today.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Launch.texts(list).contains("written yesterday"));
        // The found-count text is searched for in the whole window rather than in the list.
        assertTrue(Launch.texts(main.getWindow().getDecorView())
                .contains(String.format(main.getString(R.string.text_search_found), "1")));
    }

    @Test
    public void statisticsCountsDaysDiariesPicturesAndCharacters() {
        Diary pictured = Launch.store(1, "abc", 5);
        // Two comma-separated paths count as two pictures. update(1) writes the change to row 1 of
        // the stored table, which is the first diary stored. The expected values trace out as
        // follows: 1 day, 2 diaries, 2 pictures, and 3 + 5 = 8 characters, for an average of 8 / 2
        // = 4 per diary.
        pictured.setPicturePaths("a.jpg,b.jpg");
        pictured.update(1);
        Launch.store(2, "defgh", 5);
        MainActivity main = Launch.start();
        pick(main, R.id.nav_statistics);
        assertEquals(Arrays.asList("1", "2", "2", "字数：8，平均每篇 4 字"), stats(main));
    }

    @Test
    public void statisticsCountDaysFromTheFirstStartAndSayTooFewWithNoDiary() {
        // firstDate is set three days back with isFirstBoot false, so the day count reads "3".
        // With no diary stored, the words line gives way to the too-few message.
        Launch.app().getSharedPreferences("madoka", Context.MODE_PRIVATE).edit().putBoolean("isFirstBoot", false)
                .putLong("firstDate", System.currentTimeMillis() - 3 * 86400000L).commit();
        MainActivity main = Launch.start();
        pick(main, R.id.nav_statistics);
        assertEquals(Arrays.asList("3", "0", "0", "日记太少，无法统计。赶快去干一篇日记吧！"), stats(main));
    }

    @Test
    public void backgroundIsBlurredForARadiusInRangeAndTopBarTakesTheAlpha() throws Exception {
        // A radius of 12 lies inside the accepted 1 to 25 range, and an alpha of 0.4 is a valid
        // fraction.
        background("12", "0.4");
        MainActivity main = Launch.start();
        // The blurred image arrives after background work, so the loop sleeps and drains the main
        // looper up to 100 times, about five seconds, until the drawable appears.
        for (int i = 0; i < 100 && main.backgroundImg.getDrawable() == null; i++) {
            Thread.sleep(50);
            Launch.idle();
        }
        assertNotNull(main.backgroundImg.getDrawable());
        // No toast means no warning was raised for these values.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0.4f, main.topBackgroundLay.getAlpha(), 0.001f);
    }

    @Test
    public void backgroundOutOfRangeIsShownPlainAndBadValuesWarn() throws Exception {
        // The radius cases cover both sides of the 1 to 25 range and a non-number. The alpha cases
        // cover above 1, below 0 and a non-number.
        String[][] cases = {{"0", "1.5"}, {"26", "-0.1"}, {"soft", "half"}};
        for (String[] values : cases) {
            background(values[0], values[1]);
            // Toasts are cleared before each start, so each case only checks its own warnings.
            ShadowToast.reset();
            MainActivity main = Launch.start();
            // Even a rejected radius still leaves the image shown, only unblurred.
            assertNotNull(main.backgroundImg.getDrawable());
            // The range warning is expected in every case, including "soft". The wrong-value
            // warning is expected only for the non-numeric radius. A bad alpha always warns and
            // leaves the top bar fully opaque.
            assertTrue(ShadowToast.showedToast("警告！背景模糊值应在 1~25 之内"));
            assertEquals(values[0].equals("soft"), ShadowToast.showedToast("警告！你使用了错误的背景模糊值"));
            assertTrue(ShadowToast.showedToast("警告！你使用了错误的顶栏透明值！"));
            assertEquals(1f, main.topBackgroundLay.getAlpha(), 0f);
        }
    }

    /**
     * Writes an 8×8 JPEG to background.jpg in the app's external files dir and stores the radius
     * and alpha as strings, so the tests can pass non-numbers. commit() writes synchronously, so
     * the values are stored before the activity starts.
     */
    private static void background(String radius, String alpha) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(Launch.app().getExternalFilesDir(null) + "/background.jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Launch.app().getSharedPreferences("appSettings", Context.MODE_PRIVATE).edit().putBoolean("mainBackgroundImgOn", true)
                .putString("mainBackgroundBlurRadius", radius).putString("mainTopBackgroundAlpha", alpha).commit();
    }

    /** Lets the drawer slide: Robolectric draws no frames, and a frame steps the slide. */
    private static void settle(MainActivity main) {
        // Twenty rounds of 50 ms give one second of looper time. Each round calls computeScroll so
        // the slide advances the way a drawn frame would advance it.
        for (int i = 0; i < 20; i++) {
            main.drawer.computeScroll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Picks a drawer item as a tap on it does. */
    private static void pick(MainActivity main, int id) {
        // A flags value of 0 runs the item's normal selection handling, as a tap on the item does.
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        Launch.idle();
    }

    private static List<String> stats(MainActivity main) {
        // The texts come in view-tree order, labels and values alternating, so the odd positions
        // hold values and position 6 holds the whole words line.
        List<String> texts = Launch.texts(main.findViewById(R.id.main_content_fragment));
        // days, diaries, pictures, words: each after its label
        return Arrays.asList(texts.get(1), texts.get(3), texts.get(5), texts.get(6));
    }
}
