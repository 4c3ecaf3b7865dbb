/*
 * Wraps a Jackson JsonLocation so that its text form shows only the line and column. The
 * constructor copies the source reference, offsets, line and column into the superclass, so the
 * getters still return them; only toString leaves the source out. A static initializer decodes two
 * text pieces: toString puts one before the line number and the other between line and column.
 * JacksonJsonDataFasterxml attaches these locations to the JsonParseException instances it
 * rethrows.
 */
package com.dalretec.json;

import com.fasterxml.jackson.core.JsonLocation;

/**
 * Hide reported source details for JSON parse errors.
 */
public class HiddenSourceJsonLocation extends JsonLocation {

    static final long serialVersionUID = -2226218567524232222L;

    private static final String[] decodedStrings;

    // Decodes the encoded string table, made of length-prefixed segments
    static {
        String[] decodedStringsLocal = new String[2];
        int count = 0;
        String enc = "~Z\012Y7\020-<@I\007\011\026\000X>_`";
        int encodedLength = enc.length();
        // The first length is 10 ('\n'), so the first segment is enc[0..9], and the char at index
        // 10 holds the next segment's length.
        char segmentLength = '\n';
        int j = -1;
        while (true) {
            j++;
            decodedStringsLocal[count++] = decodeString(toXorArray(enc.substring(j, j + segmentLength)));
            if ((j += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = enc.charAt(j);
        }
        decodedStrings = decodedStringsLocal;
    }

    public HiddenSourceJsonLocation( JsonLocation original ) {
        // All five values are read from original, so original must not be null.
        super( original.getSourceRef(), original.getByteOffset(), original.getCharOffset(), original.getLineNr(), original.getColumnNr() );
    }

    /**
     * Output only the line and column of the source location.
     */
    @Override
    public String toString() {
        // 80 is only the starting capacity; the builder grows if the text is longer.
        final StringBuilder sb = new StringBuilder( 80 );
        sb.append(decodedStrings[1]);
        sb.append(getLineNr());
        sb.append(decodedStrings[0]);
        sb.append(getColumnNr());
        sb.append(']');
        return sb.toString();
    }

    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only one-char segments get this extra XOR with 0x40 before the position keys.
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 101;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
