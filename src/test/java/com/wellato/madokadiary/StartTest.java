/*
 * Robolectric tests that start MainActivity through the Launch helper on a 360x640 dp xhdpi screen
 * with native graphics, then check the home RecyclerView: its item count, the order of stored
 * diaries and the lone header row.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.wellato.madokadiary.ui.activities.MainActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app started from its launcher, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startShowsStoredDiariesNewestFirst() throws Exception {
        Launch.store(1, "An older diary", 60);
        Launch.store(2, "The newest diary", 5);
        MainActivity main = Launch.start();
        RecyclerView list = main.findViewById(R.id.fm_home_recyclerview);
        // Two stored diaries give three items, one more than the diaries; the second test shows
        // that this extra item is the header row.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> texts = Launch.texts(list);
        int newest = texts.indexOf("The newest diary");
        // The check newest > 0 leaves position 0 to the header, and indexOf gives -1 for a missing
        // text, which fails one of the comparisons; the failure message prints the whole text
        // list.
        assertTrue(texts.toString(), newest > 0 && newest < texts.indexOf("An older diary"));
        Launch.show(main, new File(System.getProperty("screen", "target/screen.png")));
    }

    @Test
    public void startWithNoDiaryShowsOnlyTheHeader() {
        MainActivity main = Launch.start();
        RecyclerView list = main.findViewById(R.id.fm_home_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        // With no diary stored, the single item counted above must be the header row that holds
        // the date text view.
        assertEquals(R.id.item_header_date_text, list.getChildAt(0).findViewById(R.id.item_header_date_text).getId());
    }
}
