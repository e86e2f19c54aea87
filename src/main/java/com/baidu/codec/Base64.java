/*
 * Converts bytes to and from standard Base64 text with the A-Z, a-z, 0-9, '+', '/' alphabet and
 * '=' padding. encode turns each three input bytes into four characters and wraps lines with a
 * linefeed. decode skips whitespace, strips trailing padding and packs each four characters back
 * into three bytes. Neither method keeps state, and decode maps characters by arithmetic rather
 * than through the ALPHABET table.
 */
package com.baidu.codec;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    /**
     * Length of an encoded line; a linefeed (\n) is inserted after
     * every 76 encoded characters.
     */
    private static final int CHUNK_SIZE = 76;

    /**
     * The set of Base64 Alphabet characters.
     */
    private static final byte[] ALPHABET = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D',
            (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
            (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
            (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
            (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h',
            (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l',
            (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
            (byte) 'q', (byte) 'r', (byte) 's', (byte) 't',
            (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
            (byte) 'y', (byte) 'z',
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };

    /**
     * The buffer size is the 4/3 length estimate, plus one slot per expected line break, plus
     * three spare slots for rounding and padding. op counts written bytes including linefeeds. end
     * marks the last full 3-byte group, and the one or two leftover bytes are handled after the
     * loop.
     */
    public static String encode(byte[] in, String charSet) throws UnsupportedEncodingException {
        int oDataLen = in.length * 4 / 3;
        byte[] out = new byte[oDataLen + ((oDataLen / CHUNK_SIZE) + 3)];
        int ip = 0;
        int end = in.length - in.length % 3;
        int op = 0;
        int lineBreaks = 0;
        while (ip < end) {
            int i0 = in[ip++] & 255;
            int i1 = in[ip++] & 255;
            int i2 = in[ip++] & 255;
            // Splits the 24 bits into four 6-bit indexes; for example "Man" (77, 97, 110) gives
            // 19, 22, 5, 46, which encodes as "TWFu".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 15) << 2) | (i2 >>> 6);
            out[op++] = ALPHABET[o0];
            out[op++] = ALPHABET[o1];
            out[op++] = ALPHABET[o2];
            out[op++] = ALPHABET[i2 & 63];
            // op minus lineBreaks counts only alphabet characters, so a linefeed follows every 76
            // of them (every 19 groups); breaks happen only after full groups, so a 57-byte input
            // ends with a linefeed.
            if ((op - lineBreaks) % CHUNK_SIZE == 0 && op != 0) {
                out[op] = 10;
                lineBreaks++;
                op++;
            }
        }
        int mod = in.length % 3;
        // One leftover byte gives two characters and two '=' (61); two leftover bytes give three
        // characters and one '='. Shifting left leaves the unused low bits zero.
        if (mod == 1) {
            int i0 = in[end] & 255;
            out[op++] = ALPHABET[i0 >>> 2];
            out[op++] = ALPHABET[(i0 & 3) << 4];
            out[op++] = 61;
            out[op++] = 61;
        } else if (mod == 2) {
            int i0 = in[end] & 255;
            int i1 = in[end + 1] & 255;
            out[op++] = ALPHABET[i0 >>> 2];
            out[op++] = ALPHABET[((i0 & 3) << 4) | (i1 >>> 4)];
            out[op++] = ALPHABET[(i1 & 15) << 2];
            out[op++] = 61;
        }
        // Only the first op bytes become text; the spare tail of the buffer is ignored.
        return new String(out, 0, op, charSet);
    }

    /**
     * Inputs shorter than four bytes return an empty array without being inspected. The method
     * returns null on any byte that is neither whitespace (tab, linefeed, carriage return, space)
     * nor an alphabet character; this includes every non-ASCII byte, since it is negative here.
     */
    public static byte[] decode(byte[] in) {
        int padding = 0;
        int iLen = in.length;
        int oLen = (iLen / 4) * 3;
        if (oLen == 0) {
            return new byte[0];
        }
        byte[] out = new byte[oLen];
        int ip = 0;
        // Walks back from the end over whitespace and '=' in any mix, counting each '=' as
        // padding, and stops at the first other byte, so iLen then excludes that tail.
        while (iLen > 0) {
            byte b = in[iLen - 1];
            if (b == 10 || b == 13 || b == 32 || b == 9) {
                iLen--;
            } else {
                if (b != 61) {
                    break;
                }
                padding++;
                iLen--;
            }
        }
        int sextets = 0;
        int bits = 0;
        for (int i = 0; i < iLen; i++) {
            int i0 = in[i];
            if (!(i0 == 10 || i0 == 13 || i0 == 32 || i0 == 9)) {
                // Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 (97 - 71 = 26), '0'..'9' to 52..61
                // (48 + 4 = 52), '+' to 62 and '/' to 63.
                if (i0 >= 65 && i0 <= 90) {
                    i0 -= 65;
                } else if (i0 >= 97 && i0 <= 122) {
                    i0 -= 71;
                } else if (i0 >= 48 && i0 <= 57) {
                    i0 += 4;
                } else if (i0 == 43) {
                    i0 = 62;
                } else {
                    if (i0 != 47) {
                        return null;
                    }
                    i0 = 63;
                }
                // bits keeps shifting left and is never cleared; only its low 24 bits matter, and
                // the masks below read the last four sextets as three bytes.
                bits = (bits << 6) | i0;
                // After every fourth sextet, writes three bytes at ip, ip+1 and ip+2, then
                // advances ip by three.
                if (sextets % 4 == 3) {
                    int op = ip + 1;
                    out[ip] = (byte) ((bits & 16711680) >> 16);
                    ip = op + 1;
                    out[op] = (byte) ((bits & 65280) >> 8);
                    out[ip] = (byte) (bits & 255);
                    ip++;
                }
                sextets++;
            }
        }
        // Shifting six bits per '=' completes a 24-bit group: one '=' yields two bytes, otherwise
        // one. For "TWE=", sextets 19, 22, 4 shifted by 6 give bytes 77 and 97 ("Ma").
        if (padding > 0) {
            int tailBits = bits << (padding * 6);
            int op = ip + 1;
            out[ip] = (byte) ((tailBits & 16711680) >> 16);
            if (padding == 1) {
                ip = op + 1;
                out[op] = (byte) ((tailBits & 65280) >> 8);
            } else {
                ip = op;
            }
        }
        // Copies into an exact-length array because out was sized from the untrimmed input length.
        byte[] ret = new byte[ip];
        System.arraycopy(out, 0, ret, 0, ip);
        return ret;
    }

}
