package base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The app's static helpers: theme, preferences, hidden strings, PDF export and copying a picked
 * document.
 */
public class AppUtil {
    // A4 in PostScript points.
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int PAGE_MARGIN = 40;

    /**
     * Applies the theme saved as "themeResId", Madoka when none is saved. Call before
     * setContentView.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(getMadokaPreferences(activity).getInt("themeResId", R.style.Madoka));
    }

    public static SharedPreferences getAppSettings(Context context) {
        return context.getSharedPreferences("appSettings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getMadokaPreferences(Context context) {
        return context.getSharedPreferences("madoka", Context.MODE_PRIVATE);
    }

    /**
     * Stands where the code hides its own strings; returns s unchanged.
     */
    public static String hiddenString(String s) {
        return s;
    }

    /**
     * Writes each diary (created time, tags, text) from a new page, continuing on further pages
     * when the text is longer than one page.
     */
    public static void writePdf(Context context, List<Diary> diaries, OutputStream out) throws IOException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12);
        int width = PAGE_WIDTH - 2 * PAGE_MARGIN;
        int height = PAGE_HEIGHT - 2 * PAGE_MARGIN;
        PdfDocument document = new PdfDocument();
        int pageNumber = 0;
        for (Diary diary : diaries) {
            String text = context.getString(R.string.text_output_header_createdtime)
                    + sdf.format(diary.getCreatedTime()) + "\n";
            if (!TextUtils.isEmpty(diary.getTags())) {
                text += context.getString(R.string.text_output_header_tags) + diary.getTags() + "\n";
            }
            text += "\n" + diary.getText();
            StaticLayout layout = new StaticLayout(text, paint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            int line = 0;
            do {
                // The page shows the whole lines from line down to the last one that fits.
                int top = layout.getLineTop(line);
                int last = layout.getLineForVertical(top + height);
                if (last > line && layout.getLineBottom(last) > top + height) last--;
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, ++pageNumber).create());
                Canvas canvas = page.getCanvas();
                canvas.translate(PAGE_MARGIN, PAGE_MARGIN - top);
                canvas.clipRect(0, top, width, layout.getLineBottom(last));
                layout.draw(canvas);
                document.finishPage(page);
                line = last + 1;
            } while (line < layout.getLineCount());
        }
        document.writeTo(out);
        document.close();
        out.close();
    }

    /**
     * Copies the picked document at uri to the file at path.
     */
    public static void copyDocument(Context context, Uri uri, String path) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            StatusBarUtil.copy(in, out);
        }
    }
}
