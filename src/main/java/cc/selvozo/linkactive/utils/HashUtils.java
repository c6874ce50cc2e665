/*
 * Produces lowercase hex MD5 digests of strings and of long arrays, and signs a JSON object by
 * hashing its sorted values plus a secret. Input is turned into bytes, hashed with a per-thread
 * MessageDigest, and written as two hex characters per byte.
 */
package cc.selvozo.linkactive.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Hash工具类
 */
public class HashUtils {
    /**
     * MessageDigest holds mutable state, so each thread gets its own instance, built by
     * initialValue on that thread's first get.
     */
    private static ThreadLocal<MessageDigest> md5Digest = new ThreadLocal<MessageDigest>() {
        protected MessageDigest createMd5Digest() {
            MessageDigest digest = null;

            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
            }

            return digest;
        }

        @Override
        protected MessageDigest initialValue() {
            return this.createMd5Digest();
        }
    };

    @NonNull
    public static String md5(String text) {
        return md5Bytes(text);
    }

    /**
     * Only values are signed, not keys: each value's toString is collected, the list is sorted,
     * joined with &, and the secret appended. For {"b":"2","a":"1"} with secret s, the hashed text
     * is 1&2s.
     */
    @NonNull
    public static String signParams(JSONObject object, String secret) {
        List<String> values = new ArrayList<String>();
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            values.add(object.opt(key).toString());
        }

        Collections.sort(values);

        return md5Bytes(TextUtils.join("&", values) + secret);
    }

    @NonNull
    private static String md5Hex(byte[] bytes) {
        // An empty input yields an empty string rather than the digest of zero bytes, so md5("")
        // returns "".
        if (bytes.length == 0) {
            return "";
        } else {
            MessageDigest digest = md5Digest.get();
            // reset clears any state left in this thread's shared digest before new bytes are fed
            // in.
            digest.reset();
            digest.update(bytes);
            byte[] hashed = digest.digest();
            return toHex(hashed);
        }
    }

    /**
     * Writes each long big-endian in 8 bytes: 1L becomes seven zero bytes followed by 0x01.
     */
    private static byte[] longArrayToBytes(long[] longs) {
        byte[] bytes = new byte[longs.length * 8];

        for (int i = 0; i < longs.length; ++i) {
            bytes[i * 8 + 0] = (byte) (longs[i] >> 56);
            bytes[i * 8 + 1] = (byte) (longs[i] >> 48);
            bytes[i * 8 + 2] = (byte) (longs[i] >> 40);
            bytes[i * 8 + 3] = (byte) (longs[i] >> 32);
            bytes[i * 8 + 4] = (byte) (longs[i] >> 24);
            bytes[i * 8 + 5] = (byte) (longs[i] >> 16);
            bytes[i * 8 + 6] = (byte) (longs[i] >> 8);
            bytes[i * 8 + 7] = (byte) (longs[i] >> 0);
        }

        return bytes;
    }

    @NonNull
    private static String md5Bytes(String text) {
        // getBytes with no argument encodes with the platform default charset.
        byte[] utf8bytes = text.getBytes();
        return md5Hex(utf8bytes);
    }

    @NonNull
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length + bytes.length);
        for (byte b : bytes) {
            // Pads values below 16 with a leading zero so each byte gives exactly two characters:
            // 0x0a becomes 0a. The & 255 mask turns byte -1 into 255, written as ff.
            if ((b & 255) < 16) {
                builder.append("0");
            }

            builder.append(Long.toString(b & 255, 16));
        }

        return builder.toString();
    }

    /**
     * Same big-endian layout as longArrayToBytes, with the shift computed in the loop: j = 0
     * shifts by 56 and takes the top byte.
     */
    private static byte[] longArrayToByteBuffer(long[] longs) {
        byte[] bytes = new byte[longs.length * 8];

        for (int i = 0; i < longs.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                bytes[i * 8 + j] = (byte) (longs[i] >> (7 - j) * 8);
            }
        }

        return bytes;
    }

    @NonNull
    private static String hashLongs(long[] longs) {
        byte[] hashBytes = longArrayToByteBuffer(longs);
        return md5Hex(hashBytes);
    }
}
