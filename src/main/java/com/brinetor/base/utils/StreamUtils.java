/*
 * Copies the stream into memory in chunks of 4096 bytes, always closes it, and decodes the
 * collected bytes as UTF-8. The other two methods forward to readStreamAsUtf8.
 */
package com.brinetor.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole stream (a raw resource, an asset) into a string and closes it.
 */
public class StreamUtils {

    /** The stream's bytes as UTF-8 text; "" when it cannot be read. */
    public static String readStreamAsUtf8(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the caller's stream on both the normal and the error
            // path.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // This String constructor replaces invalid UTF-8 sequences instead of throwing.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readString(InputStream in) {
        return readStreamAsUtf8(in);
    }

    public static String readStream(InputStream in) {
        return readStreamAsUtf8(in);
    }
}
