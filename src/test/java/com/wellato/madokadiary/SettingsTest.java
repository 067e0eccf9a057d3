/*
 * Opens the settings screen through the main screen's drawer item and checks what its preferences
 * change. The tests cover a chosen theme stored and applied to a newly started main screen, a
 * picked and cropped background shown on main, card style and card image options changing the home
 * cards, and the launcher lock with its keypad and fingerprint option. Tests that read the
 * settings field's shadow or resources call openSettings first. The lock code is kept in the
 * "madoka" preferences, while the on/off switches live in "appSettings". The helpers read those
 * files, reach the Robolectric fingerprint shadow, write small PNGs, pick a card style entry,
 * fetch a home card and press keypad keys by their labels.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.LockActivity;
import com.wellato.madokadiary.ui.activities.MainActivity;
import com.wellato.madokadiary.ui.activities.SettingsActivity;
import com.wellato.madokadiary.ui.fragments.SettingsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the drawer, and the lock it puts on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by openSettings; null until a test calls it.
     */
    private SettingsActivity settings;

    @Test
    public void eachThemeTappedIsSavedAndColoursLaterScreens() {
        SettingsFragment fragment = openSettings();
        // Runs once for each of the first eight grid items.
        for (int i = 0; i < 8; i++) {
            fragment.findPreference("changeTheme").performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            GridView grid = dialog.findViewById(R.id.dialog_change_theme_gridview);
            // Each grid item is a comma-separated string. item[0] is the expected primary colour,
            // item[1] labels the assertion, and item[2] is the theme id that must be stored under
            // themeResId.
            String[] item = ((String) grid.getAdapter().getItem(i)).split(",");
            // getView builds a fresh item view, and clicking it must store the theme and close the
            // dialog.
            grid.getAdapter().getView(i, null, grid).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(Integer.parseInt(item[2]), prefs("madoka").getInt("themeResId", 0));
            TypedValue colour = new TypedValue();
            // A new main screen is started each pass, so the colour check covers screens opened
            // after the choice.
            Launch.start().getTheme().resolveAttribute(R.attr.color_primary, colour, true);
            assertEquals(item[1], Integer.parseInt(item[0]), colour.data);
        }
    }

    @Test
    public void backgroundIsPickedCroppedAndShownOnMain() throws Exception {
        SettingsFragment fragment = openSettings();
        fragment.findPreference("mainBackgroundImg").performClick();
        ShadowActivity shadow = shadowOf(settings);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The background preference starts a gallery pick, and the picked content URI is answered
        // with a crop request.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        File background = new File(settings.getExternalFilesDir(null), "background.jpg");
        // The crop must write straight to background.jpg in the external files dir.
        assertEquals(Uri.fromFile(background), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No cropper runs under Robolectric, so the test writes the output file itself before
        // reporting the crop as done.
        picture(background);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.toast_done), getTextOfLatestToast());
        // Clicking the checkbox turns the background on. Setting text on the two edit preferences
        // stores radius 5 and alpha 0.5.
        fragment.findPreference("mainBackgroundImgOn").performClick();
        ((EditTextPreference) fragment.findPreference("mainBackgroundBlurRadius")).setText("5");
        ((EditTextPreference) fragment.findPreference("mainTopBackgroundAlpha")).setText("0.5");
        MainActivity main = Launch.start();
        // Polls up to 50 times at 100 ms while the background loads off the main thread.
        for (int i = 0; i < 50 && main.backgroundImg.getDrawable() == null; i++) {
            Thread.sleep(100);
            Launch.idle();
        }
        assertNotNull(main.backgroundImg.getDrawable());
        assertEquals(0.5f, main.topBackgroundLay.getAlpha(), 0);
    }

    @Test
    public void cardStyleAndCardImageChangeTheHomeCards() throws Exception {
        File picture = picture(new File(Launch.app().getFilesDir(), "p.png"));
        Diary diary = Launch.store(1, "A diary", 5);
        // save() stores the picture path, so the home card has an image to show.
        diary.setPicturePaths(picture.getPath());
        diary.save();
        SettingsFragment fragment = openSettings();
        // Before any change, the card shows the diary's picture.
        assertNotNull(((ImageView) card().findViewById(R.id.item_diary_background_img)).getDrawable());
        chooseCardStyle(fragment, 1);
        // Clicking the checkbox turns card images off; the picture shown before is gone after.
        fragment.findPreference("allowedDiaryCardUseImg").performClick();
        View card = card();
        // Style entry 1 gives a white left panel and black month text.
        assertEquals(0xFFFFFFFF, leftColour(card));
        assertEquals(0xFF000000, ((TextView) card.findViewById(R.id.item_diary_month_text)).getCurrentTextColor());
        assertNull(((ImageView) card.findViewById(R.id.item_diary_background_img)).getDrawable());
        chooseCardStyle(fragment, 2);
        // Style entry 2 gives a pink left panel.
        assertEquals(settings.getColor(R.color.pink), leftColour(card()));
    }

    @Test
    public void checkingLockSetsTheCodeTwiceAndAMismatchAsksAgain() {
        // Checking the lock starts the keypad screen to set a code.
        openSettings().findPreference("isLock").performClick();
        LockActivity lock = Launch.follow(settings, LockActivity.class);
        // The first four digits set the code, and the last four fail to confirm it. That shows a
        // failure toast and asks for the code again.
        press(lock, "12341243");
        assertEquals(lock.getString(R.string.toast_set_password_failed), getTextOfLatestToast());
        assertEquals(lock.getString(R.string.text_set_password_again), lock.titleText.getText().toString());
        press(lock, "56785678");
        assertEquals(lock.getString(R.string.toast_set_password_succeed), getTextOfLatestToast());
        // Once matched, the four-digit code is stored in the "madoka" file and the keypad closes.
        assertEquals("5678", prefs("madoka").getString("lockPassword", null));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void leavingBeforeConfirmingOrUncheckingTurnsTheLockOff() {
        SettingsFragment fragment = openSettings();
        CheckBoxPreference isLock = fragment.findPreference("isLock");
        isLock.performClick();
        // Checking the lock enables the fingerprint option.
        assertTrue(fragment.findPreference("useFingerprint").isEnabled());
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        // Only the first entry of the code is typed; the screen is then left before confirming,
        // which must switch isLock off.
        press(lock.get(), "1234");
        lock.pause().stop();
        assertFalse(prefs("appSettings").getBoolean("isLock", true));
        Launch.start();
        // A second click on isLock must leave the fingerprint option disabled.
        isLock.performClick();
        assertFalse(fragment.findPreference("useFingerprint").isEnabled());
    }

    @Test
    public void launcherKeypadOpensMainOnlyForTheRightCode() {
        prefs("appSettings").edit().putBoolean("isLock", true).apply();
        prefs("madoka").edit().putString("lockPassword", "2580").apply();
        LockActivity lock = Launch.launcher();
        // The "<" deletes the third digit, leaving two filled and two empty dots separated by
        // three spaces.
        press(lock, "258<");
        assertEquals("●   ●   ○   ○", lock.passwordText.getText().toString());
        // These two keys complete the code as 2581, which is wrong. The dots reset, and nothing is
        // started.
        press(lock, "81");
        assertEquals(lock.getString(R.string.toast_password_wrong), getTextOfLatestToast());
        assertEquals("○   ○   ○   ○", lock.passwordText.getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());
        press(lock, "2580");
        Launch.follow(lock, MainActivity.class);
    }

    @Test
    public void fingerprintIsUncheckedWithoutHardwareOrFinger() {
        SettingsFragment fragment = openSettings();
        fragment.findPreference("isLock").performClick();
        CheckBoxPreference useFingerprint = fragment.findPreference("useFingerprint");
        useFingerprint.performClick();
        assertFalse(useFingerprint.isChecked());
        // shownToastCount is counted within the test. The click without hardware leaves two toasts
        // in all, and the click with hardware but no enrolled finger adds one more.
        assertEquals(2, ShadowToast.shownToastCount());
        fingerprints().setIsHardwareDetected(true);
        useFingerprint.performClick();
        assertFalse(useFingerprint.isChecked());
        assertEquals(3, ShadowToast.shownToastCount());
        // With one enrolled finger the option stays checked and is stored.
        fingerprints().setDefaultFingerprints(1);
        useFingerprint.performClick();
        assertTrue(prefs("appSettings").getBoolean("useFingerprint", false));
    }

    @Test
    public void launcherOpensMainForARecognisedFinger() {
        prefs("appSettings").edit().putBoolean("isLock", true).putBoolean("useFingerprint", true).apply();
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        LockActivity lock = Launch.launcher();
        // With fingerprint unlock on and a finger enrolled, the keypad screen shows the
        // fingerprint image.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_content_img).getVisibility());
        // The shadow reports a recognised finger to the pending request, which must open main.
        fingerprints().authenticationSucceeds();
        Launch.follow(lock, MainActivity.class);
    }

    @Test
    public void keypadUnlockStopsTheFingerprintRequest() {
        prefs("appSettings").edit().putBoolean("isLock", true).putBoolean("useFingerprint", true).apply();
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        Intent launch = Launch.app().getPackageManager().getLaunchIntentForPackage(Launch.app().getPackageName());
        // Built through a controller, so the screen can later be taken to destroyed.
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, launch).setup();
        // No lockPassword is stored in this test, and the test expects 0000 to open main.
        press(lock.get(), "0000");
        Launch.follow(lock.get(), MainActivity.class);
        lock.pause().stop().destroy();
        try {
            // The shadow throws when no request is pending, which is how a cancelled request shows
            // up.
            fingerprints().authenticationSucceeds();
        } catch (IllegalStateException noRequest) {
            // the request was cancelled
        }
        Launch.idle();
        // A late success must start nothing more from the destroyed keypad screen.
        assertNull(shadowOf(lock.get()).getNextStartedActivity());
    }

    private SettingsFragment openSettings() {
        MainActivity main = Launch.start();
        // Selecting nav_settings on main starts the settings activity. The field keeps the result
        // for the shadow and resource lookups of later steps.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        settings = Launch.follow(main, SettingsActivity.class);
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static SharedPreferences prefs(String name) {
        return Launch.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static ShadowFingerprintManager fingerprints() {
        // Shadow.extract returns the shadow of the app's fingerprint service, which the tests use
        // to set hardware, enrolled fingers and authentication results.
        return Shadow.extract(Launch.app().getSystemService(FingerprintManager.class));
    }

    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 5×9 PNG and returns the same file for use as a picture path.
            Bitmap.createBitmap(5, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void chooseCardStyle(SettingsFragment fragment, int entry) {
        // Opens the style list and clicks the entry at that position, with the same number as the
        // row id.
        fragment.findPreference("diaryCardStyle").performClick();
        Launch.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        Launch.idle();
    }

    /** The first diary card of a main screen opened now. */
    private static View card() {
        // Reads child 1 of a newly started main screen's home list, so the diary card must be the
        // list's second child.
        return ((RecyclerView) Launch.start().findViewById(R.id.fm_home_recyclerview)).getChildAt(1);
    }

    private static int leftColour(View card) {
        // The left panel's background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) card.findViewById(R.id.item_diary_left_lay).getBackground()).getColor();
    }

    /** Presses the keypad's keys; '<' is del. */
    private static void press(Activity activity, String keys) {
        // Each key is found by its visible label, with "<" mapped to the delete label. The first
        // matching view is clicked, and a key with no match makes get(0) throw.
        for (char key : keys.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, key == '<' ? "删除" : String.valueOf(key),
                    View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
    }
}
