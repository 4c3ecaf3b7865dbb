/*
 * Rejects every schema reference it is asked to resolve: resolveReference never returns a schema
 * and always throws JsonSchemaException. JsonSchemaValidator hands an instance of this class to
 * its JsonSchemaFactory. A static initializer fills a two-entry message table once, when the class
 * loads. MESSAGE_NO_REMOTE_REFERENCES exposes entry 0, and the thrown exception uses entry 1.
 */
package com.dalretec.json;

import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaException;
import com.networknt.schema.ReferenceResolver;

/**
 * Resolves remote references by blocking them and throwing a {@link JsonSchemaException}.
 */
public class ConnectionBlockingUrlResolver implements ReferenceResolver {

    public static final String MESSAGE_NO_REMOTE_REFERENCES;
    private static final String[] decodedStrings;

    // Decodes the encoded string table, made of length-prefixed segments
    static {
        String[] decodedStringsLocal = new String[2];
        int count = 0;
        // The table is read as consecutive segments, and the char just before each segment holds
        // that segment's length.
        String enc = "ZAPV-8azA[\134+8/kAN\0318/$(JRMy<-dKJ\134=}(f\004\134\031*>)mI\134-ZAPV-8azA[\134+8/kAN\0318/$(JRMy<-dKJ\134=}(f\004\134\031*>)mI\134";
        int encodedLength = enc.length();
        char segmentLength = '-';
        int j = -1;
        while (true) {
            j++;
            // Takes segmentLength chars starting at j. With '-' (45) as the first length, the
            // first segment is enc[0..44], and the char at index 45 gives the next length.
            decodedStringsLocal[count++] = decodeString(toXorArray(enc.substring(j, j + segmentLength)));
            if ((j += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = enc.charAt(j);
        }
        decodedStrings = decodedStringsLocal;
        MESSAGE_NO_REMOTE_REFERENCES = decodedStrings[0];
    }

    @Override
    public JsonSchema resolveReference( final String refUri ) {
        // refUri is never read, so every reference fails the same way, whatever its form.
        throw new JsonSchemaException( decodedStrings[1] );
    }

    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char segment is XORed with 0x41 here and then again with the position-0 key 8
            // in decodeString; longer segments pass through unchanged.
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every 7 chars by position: for i = 9, 9 % 7 = 2, so the key is 61.
            switch (i % 7) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
