package com.dalretec.json;

import com.fasterxml.jackson.core.JsonLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Support class for masking content in JSON data.
 */
public final class JSONSourceUtil {
    private static final String sourceMarker;
    private static final String[] decodedStrings;

    // Decodes the encoded string table, stored in two parts of length-prefixed segments
    static {
        String[] decodedStringsLocal = new String[9];
        int count = 0;
        String enc = "\033S\020]\004\025A\013R\004\005E\007G";
        int encodedLength = enc.length();
        char segmentLength = '\u0004';
        int j = -1;
        boolean secondPart = false;
        while (true) {
            j++;
            decodedStringsLocal[count++] = decodeString(toXorArray(enc.substring(j, j + segmentLength)));
            if ((j += segmentLength) < encodedLength) {
                segmentLength = enc.charAt(j);
            } else if (!secondPart) {
                secondPart = true;
                enc = "*s\020FN\016|K\000W@S\030k\022E_DU\031q\031E\023W\025\011*s\020FN\016|K\000\004\034A\014X\011*s\020FN\016|K\000";
                encodedLength = enc.length();
                segmentLength = '\u001a';
                j = -1;
            } else {
                break;
            }
        }
        decodedStrings = decodedStringsLocal;
        sourceMarker = decodedStrings[6];
    }

    /**
     * Sanitize parser locations from known possibly sensitive or irrelevant sources.
     */
    public static JsonLocation asHiddenSourceJsonLocation( @NotNull final JsonLocation jsonLocation ) {
        return new HiddenSourceJsonLocation(jsonLocation);
    }

    /**
     * Strip content appearing after our requested marker.
     */
    public static String maskJsonSourceIfRequired( @NotNull final String value ) {
        String content = value;

        int sourceStart = value.indexOf( decodedStrings[4] );

        if ( sourceStart != -1 ) {
            content = value.substring( 0, sourceStart ) + decodedStrings[3];

            int sourceEnd = value.lastIndexOf( ';' );
            if ( sourceEnd != -1 && sourceEnd > sourceStart ) {
                content += value.substring( sourceEnd );
            }
        }

        return content ;
    }

    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 60;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
