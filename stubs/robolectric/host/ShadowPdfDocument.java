/*
 * Stand-in for the test host: a Robolectric shadow of android.graphics.pdf.PdfDocument, which Robolectric
 * does not implement (startPage throws "document is closed!"). It keeps the text that is drawn on each
 * finished page and writes those lines into a plain PDF file (Helvetica, one line under the other).
 * Written for this project; registered in src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    private final List<List<String>> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // PdfDocument throws here when the document is closed or a previous page is unfinished;
        // this stub checks neither.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new TextCanvas()),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // PdfDocument rejects a null page, a page other than the current one or a page already
        // finished; nothing is checked here.
        infos.add(page.getInfo());
        pages.add(((TextCanvas) page.getCanvas()).lines);
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // This gives the live, mutable list, where PdfDocument returns an unmodifiable one.
        return infos;
    }

    /**
     * The body is empty, so the document stays usable, while PdfDocument throws from later calls
     * after close.
     */
    @Implementation
    protected void close() {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // Shapes, bitmaps, x positions and paint settings are lost, while PdfDocument writes
        // everything drawn on the page.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            int width = infos.get(i).getPageWidth();
            int height = infos.get(i).getPageHeight();
            StringBuilder content = new StringBuilder("BT /F1 12 Tf 14 TL 36 " + (height - 48) + " Td\n");
            for (String line : pages.get(i)) {
                content.append('(').append(escape(line)).append(") Tj T*\n");
            }
            content.append("ET");
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            object(pdf, offsets, "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format("%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(pdf.toByteArray());
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        if (offsets.isEmpty()) pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        offsets.add(pdf.size());
        pdf.write((offsets.size() + " 0 obj\n" + body + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Helvetica shows Latin-1 alone: other characters become '?'. */
    private static String escape(String line) {
        StringBuilder out = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') out.append('\\');
            out.append(c < 256 ? c : '?');
        }
        return out.toString();
    }

    /** A canvas that keeps each drawn text run as a line, runs drawn at one height joined. */
    static class TextCanvas extends Canvas {
        final List<String> lines = new ArrayList<>();
        private final Rect clip = new Rect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        private float lastY = Float.NaN;

        private void add(CharSequence text, float y) {
            if (y == lastY && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + text);
            } else {
                lines.add(text.toString());
            }
            lastY = y;
        }

        @Override
        public boolean clipRect(int left, int top, int right, int bottom) {
            // This replaces the clip and returns true, where Canvas intersects the rectangle with
            // the current clip and returns false for an empty result.
            clip.set(left, top, right, bottom);
            return true;
        }

        @Override
        public boolean getClipBounds(Rect bounds) {
            bounds.set(clip);
            return true;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            add(text, y);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            add(text.substring(start, end), y);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            add(new String(text, index, count), y);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            add(text.subSequence(start, end), y);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                float x, float y, boolean isRtl, Paint paint) {
            add(new String(text, index, count), y);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                float x, float y, boolean isRtl, Paint paint) {
            add(text.subSequence(start, end), y);
        }
    }
}
