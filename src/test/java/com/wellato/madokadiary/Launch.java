package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.LockActivity;
import com.wellato.madokadiary.ui.activities.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens as Android would and reads what they show. */
public final class Launch {
    private Launch() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a diary through the app's own model, created the given minutes ago. */
    public static Diary store(int id, String text, int minutesAgo) {
        Diary diary = new Diary();
        diary.setId(id);
        diary.setText(text);
        diary.setTags("");
        diary.setPicturePaths("");
        diary.setCreatedTime(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        diary.setLastUpdatedTime(diary.getCreatedTime());
        diary.save();
        return diary;
    }

    /** The launcher's intent, started; returns the launcher activity. */
    public static LockActivity launcher() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    /** Starts the app from its launcher and follows it to the main screen. */
    public static MainActivity start() {
        return follow(launcher(), MainActivity.class);
    }

    /** Starts the activity that the given one started last, which must be of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view of the given class in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** A picker's answer for the file: a content Uri ending in an opaque id, as document providers give. */
    public static Uri document(File file) {
        Documents.file = file;
        Robolectric.setupContentProvider(Documents.class, "test.documents");
        return Uri.parse("content://test.documents/document/4711");
    }

    /** Serves one file under its name, as a document provider does. */
    public static class Documents extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Prints the shown texts and saves the screen as a PNG. */
    public static void show(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root)) System.out.println("| " + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png);
    }
}
