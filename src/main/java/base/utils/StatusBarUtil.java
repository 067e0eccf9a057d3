package base.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Status bar and folder helpers shared by both versions of the backup screen.
 */
public class StatusBarUtil {

    /**
     * Lets the layout show through the status bar. Does nothing before KitKat.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * The name a picked document shows, such as "20240101-100000.zip", which a content Uri's path
     * need not end in. A file Uri gives the last part of its path.
     */
    public static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return uri.getLastPathSegment();
    }

    /**
     * Copies the contents of src into dst, creating dst. A missing src copies nothing.
     */
    public static void copyFolder(String src, String dst) {
        File[] files = new File(src).listFiles();
        if (files == null) return;
        new File(dst).mkdirs();
        for (File file : files) {
            String target = dst + "/" + file.getName();
            if (file.isDirectory()) {
                copyFolder(file.getPath(), target);
                continue;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds file to the zip under name; a folder's entries go under "name/", so unzipping into the
     * folder's parent restores it.
     */
    public static void zipFolder(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] files = file.listFiles();
            if (files == null) return;
            for (File child : files) {
                zipFolder(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFolder(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * Extracts every entry of the zip under destDir.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    /**
     * Copies everything from in to out; closes neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
