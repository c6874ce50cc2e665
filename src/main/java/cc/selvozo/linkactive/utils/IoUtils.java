/*
 * Provides stream helpers for reading a whole stream into a string or byte array, copying streams,
 * writing strings, and skipping then reading a fixed number of bytes. It also closes resources
 * while swallowing errors, and deletes directory trees. None of the read, copy or write methods
 * close the streams they are given; closing stays with the caller, who can use closeQuietly.
 */
package cc.selvozo.linkactive.utils;

import android.database.Cursor;
import android.text.TextUtils;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.referral.PrefHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * IO
 */
public class IoUtils {
    private IoUtils() {
    }

    public static String readString(InputStream is) throws IOException {
        return readString(is, "UTF-8");
    }

    /**
     * A null or empty encoding falls back to UTF-8. Reading continues until read returns -1, so
     * the call blocks until the stream ends.
     */
    public static String readString(InputStream is, String encoding) throws IOException {
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }

        Reader reader = new InputStreamReader(is, encoding);
        StringBuilder stringBuilder = new StringBuilder();
        char[] buffer = new char[1024];

        int length;
        while ((length = reader.read(buffer)) >= 0) {
            stringBuilder.append(buffer, 0, length);
        }

        return stringBuilder.toString();
    }

    /**
     * Ignores null and logs, rather than rethrows, any Throwable from close, so it can run in a
     * finally block without hiding an earlier exception.
     */
    public static void closeQuietly(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable e) {
                PrefHelper.Debug(LinkedME.TAG, e.getMessage());
            }
        }

    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable e) {
                PrefHelper.Debug(LinkedME.TAG, e.getMessage());
            }
        }

    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }

        if (!(os instanceof BufferedOutputStream)) {
            os = new BufferedOutputStream(os);
        }

        byte[] buffer = new byte[1024];

        int l;
        while ((l = is.read(buffer)) != -1) {
            os.write(buffer, 0, l);
        }

        // Needed because the wrapping BufferedOutputStream is local; without this flush its last
        // buffered bytes would never reach os.
        os.flush();
    }

    public static void writeString(OutputStream os, String string) throws IOException {
        writeString(os, string, "UTF-8");
    }

    public static void writeString(OutputStream os, String string, String encoding) throws IOException {
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        // The writer is flushed but not closed, because closing it would also close os.
        Writer writer = new OutputStreamWriter(os, encoding);
        writer.write(string);
        writer.flush();
    }

    /**
     * Returns true for null or a missing file. Children are deleted first and their results
     * ignored; the final delete of a directory returns false if any child remained.
     */
    public static boolean deleteRecursively(File f) {
        if (null != f && f.exists()) {
            if (f.isFile()) {
                return f.delete();
            } else {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }

                return f.delete();
            }
        } else {
            return true;
        }
    }

    /**
     * Reads until end of stream; the finally block closes only the ByteArrayOutputStream, never
     * is.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = null;
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }

        byte[] result;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int l;
            while ((l = is.read(buffer)) != -1) {
                baos.write(buffer, 0, l);
            }

            result = baos.toByteArray();
        } finally {
            closeQuietly(baos);
        }

        return result;
    }

    /**
     * Skips up to skip bytes, then reads len bytes one at a time; a stream that ends first throws
     * EOFException.
     */
    public static byte[] readBytesAfterSkip(InputStream is, long skip, int len) throws IOException {
        // Example: skip 10 on a stream that skips 4 then 6 leaves sk at 0. If skip returns 0
        // early, reading starts before the requested offset.
        long sk = skip;

        // stop skipping once the stream cannot skip any further
        while (sk > 0L) {
            long skipped = is.skip(sk);
            if (skipped <= 0L) {
                break;
            }
            sk -= skipped;
        }

        byte[] b = new byte[len];

        // Reads byte by byte so a stream that ends early is detected at the exact byte; len 0
        // returns an empty array.
        for (int i = 0; i < len; ++i) {
            int c = is.read();
            if (c == -1) {
                throw new EOFException();
            }
            b[i] = (byte) c;
        }

        return b;
    }
}
