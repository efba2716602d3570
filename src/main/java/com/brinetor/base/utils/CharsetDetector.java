/*
 * Walks a zip stream's local file headers one by one to pick the charset for entry names. It
 * returns early on a UTF-8 flag or on a non-ASCII name that fails strict UTF-8 decoding. Only
 * headers and names are read; each entry's extra field and data are skipped. The scan stops
 * wherever the next header's position cannot be known.
 */
package com.brinetor.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * 压缩包文件名编码识别: reads the local headers of a zip stream; names flagged as UTF-8, or whose
 * bytes all decode as UTF-8, give "UTF-8", other non-ASCII names "GBK". Names in plain ASCII read
 * the same either way and give "UTF-8" when utf8WhenAscii, else "GBK".
 */
public class CharsetDetector {

    public static String detectEncoding(InputStream in, boolean utf8WhenAscii) throws IOException {
        boolean nonAscii = false;
        byte[] header = new byte[30];
        // Each local header is 30 bytes and starts with the signature P K 3 4; anything else, such
        // as the central directory, ends the loop.
        while (readFully(in, header) && header[0] == 'P' && header[1] == 'K' && header[2] == 3 && header[3] == 4) {
            int flags = u16(header, 6);
            long compressedSize = u16(header, 18) | ((long) u16(header, 20) << 16);
            byte[] name = new byte[u16(header, 26)];
            if (!readFully(in, name)) {
                break;
            }
            // General purpose flag bit 11 marks names stored as UTF-8, which settles the answer at
            // once.
            if ((flags & 0x800) != 0) {
                return "UTF-8";
            }
            for (byte b : name) {
                nonAscii |= b < 0;
            }
            if (nonAscii && !isUtf8(name)) {
                return "GBK";
            }
            // Bit 3 means the sizes follow the data, so the header's compressed size cannot be
            // used to reach the next entry.
            if ((flags & 0x08) != 0) {
                break;
            }
            long toSkip = u16(header, 28) + compressedSize;
            // skip may skip fewer bytes than asked, so keep going until none remain or it returns
            // zero.
            for (long skipped; toSkip > 0 && (skipped = in.skip(toSkip)) > 0; ) {
                toSkip -= skipped;
            }
        }
        // Non-ASCII names that all decoded as UTF-8 give UTF-8; only all-ASCII names depend on
        // utf8WhenAscii.
        return nonAscii || utf8WhenAscii ? "UTF-8" : "GBK";
    }

    private static int u16(byte[] bytes, int offset) {
        // Little-endian: the bytes 0x34, 0x12 give 0x1234.
        return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8);
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    private static boolean isUtf8(byte[] bytes) {
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
