/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfDocument. pdfium's native libraries are
 * Android-only builds, so no page is rendered here. open() reads the file itself: the page count
 * is the number of page objects ("/Type /Page", not "/Pages"), also inside compressed object
 * streams, and the meta data comes from the document information dictionary. The table of
 * contents (outlines) is not read, so there are no bookmarks.
 */
package com.shockwave.pdfium;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The page count and Meta are fixed once in open, from a scan of the raw bytes read as Latin-1
 * text plus the inflated Flate object streams; getPageCount and getMeta only hand them back. In
 * pdfium-android, PdfDocument holds a native document that PdfiumCore queries, and pdfium takes
 * the count from the page tree. This stub instead counts the page dictionaries it finds in that
 * text.
 */
public class PdfDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\r?\n");
    private static final Pattern INFO = Pattern.compile("/Info\\s+(\\d+)\\s+(\\d+)\\s+R");

    private final int mPageCount;
    private final Meta mMeta = new Meta();

    private PdfDocument(int pageCount) {
        mPageCount = pageCount;
    }

    /** Reads a PDF file; fails when it is not a PDF or has no page. */
    public static PdfDocument open(File file) throws IOException {
        byte[] data = readAll(file);
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        if (!raw.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + file);
        }
        StringBuilder text = new StringBuilder(raw);
        Matcher stream = STREAM.matcher(raw);
        while (stream.find()) {
            // object streams (PDF 1.5+) keep page objects compressed
            String dict = raw.substring(Math.max(0, raw.lastIndexOf("obj", stream.start())), stream.start());
            if (dict.contains("/ObjStm") && dict.contains("/FlateDecode")) {
                int end = raw.indexOf("endstream", stream.end());
                text.append('\n').append(inflate(data, stream.end(), (end < 0 ? data.length : end) - stream.end()));
            }
        }
        int pages = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("no page in " + file);
        }
        PdfDocument doc = new PdfDocument(pages);
        doc.readMeta(raw);
        return doc;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public Meta getMeta() {
        return mMeta;
    }

    /** Reads the information dictionary named by the (last) trailer, when it is stored plainly. */
    private void readMeta(String raw) {
        Matcher info = INFO.matcher(raw);
        String ref = null;
        while (info.find()) {
            ref = info.group(1) + "\\s+" + info.group(2);
        }
        if (ref == null) return;
        Matcher obj = Pattern.compile("(?<![0-9])" + ref + "\\s+obj").matcher(raw);
        if (!obj.find()) return;
        int end = raw.indexOf("endobj", obj.end());
        String dict = raw.substring(obj.end(), end < 0 ? raw.length() : end);
        // Each entry is taken as stored in the file: pdfium decrypts the strings of an encrypted
        // document, while this stub returns their encrypted bytes decoded as text.
        mMeta.title = entry(dict, "Title");
        mMeta.author = entry(dict, "Author");
        mMeta.subject = entry(dict, "Subject");
        mMeta.keywords = entry(dict, "Keywords");
        mMeta.creator = entry(dict, "Creator");
        mMeta.producer = entry(dict, "Producer");
        mMeta.creationDate = entry(dict, "CreationDate");
        mMeta.modDate = entry(dict, "ModDate");
    }

    /** A string entry of a dictionary, literal "(…)" or hex "<…>"; "" when absent. */
    private static String entry(String dict, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*([(<])").matcher(dict);
        if (!m.find()) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = m.end();
        if (m.group(1).equals("<")) {
            StringBuilder hex = new StringBuilder();
            for (; i < dict.length() && dict.charAt(i) != '>'; i++) {
                if (Character.digit(dict.charAt(i), 16) >= 0) hex.append(dict.charAt(i));
            }
            if (hex.length() % 2 == 1) hex.append('0');
            for (int k = 0; k < hex.length(); k += 2) {
                out.write(Integer.parseInt(hex.substring(k, k + 2), 16));
            }
        } else {
            for (int depth = 1; i < dict.length(); i++) {
                char c = dict.charAt(i);
                if (c == '\\' && i + 1 < dict.length()) {
                    char e = dict.charAt(++i);
                    int octal = 0, digits = 0;
                    while (digits < 3 && i < dict.length() && dict.charAt(i) >= '0' && dict.charAt(i) <= '7') {
                        octal = octal * 8 + dict.charAt(i++) - '0';
                        digits++;
                    }
                    if (digits > 0) {
                        out.write(octal);
                        i--;
                    } else if (e != '\r' && e != '\n') {
                        int k = "nrtbf".indexOf(e);
                        out.write(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
                    }
                    continue;
                }
                if (c == '(') depth++;
                if (c == ')' && --depth == 0) break;
                out.write(c);
            }
        }
        byte[] b = out.toByteArray();
        if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
            return new String(b, 2, b.length - 2, Charset.forName("UTF-16BE"));
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) {
            return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
        }
        // Text with neither byte-order mark is read as Latin-1 here, whereas pdfium reads it as
        // PDFDocEncoding, which maps some byte values to other characters.
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    private static String inflate(byte[] data, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, Math.max(0, length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // a damaged stream adds no page objects
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The document information dictionary's entries ("" when absent). */
    public static class Meta {
        String title = "";
        String author = "";
        String subject = "";
        String keywords = "";
        String creator = "";
        String producer = "";
        String creationDate = "";
        String modDate = "";

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /** An entry of the table of contents. */
    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
