/*
 * Holds a JSON text and parses it on demand with the given ObjectMapper, either into plain Java
 * objects (getJsonObject) or into a Jackson tree (getJsonNode). Each result is cached in its own
 * AtomicReference. Both parse paths create a fresh parser over the stored string. They rewrap
 * parse failures as JsonParseException, with the message passed through
 * JSONSourceUtil.maskJsonSourceIfRequired and the location wrapped in HiddenSourceJsonLocation.
 * Both then reject any token after the root value. runGuarded turns any IOException from these
 * steps into InvalidJsonException.
 */
package com.dalretec.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalretec.util.ExceptionUtils;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class JacksonJsonDataFasterxml implements JSONData {
    private final String jsonData;
    private final ObjectMapper objectMapper;
    /**
     * Each cache is filled on its first successful call. The two forms are parsed independently,
     * so calling both getters parses the text twice.
     */
    private final AtomicReference<JsonNode> jsonNodeCache = new AtomicReference<>();
    private final AtomicReference<Object> jsonObjectCache = new AtomicReference<>();

    private static final String[] decodedStrings;
    private static final String trailingTokenMessage;

    // Decodes the encoded string table, stored in two parts of length-prefixed segments
    static {
        // The entries are used as follows: entry 0 is the null-check message, entry 1 the
        // no-content message, entry 2 (also trailingTokenMessage) the trailing-token message, and
        // entry 3 the message for an unreadable token after the root.
        String[] decodedStringsLocal = new String[4];
        int count = 0;
        String enc = "\036EmIk\034w\025\026oR\134\011#\032Yv\007M\030#\032CnK\034 ^g\007[\030{\000\026jHC\031pTXm\007e.L:\026tFC\010f";
        int encodedLength = enc.length();
        char segmentLength = '\u0019';
        int j = -1;
        boolean secondPart = false;
        while (true) {
            j++;
            decodedStringsLocal[count++] = decodeString(toXorArray(enc.substring(j, j + segmentLength)));
            if ((j += segmentLength) < encodedLength) {
                segmentLength = enc.charAt(j);
            } else if (!secondPart) {
                // Once the first string is used up, decoding restarts on a second string whose
                // first length is 39 ('\''). count keeps running, so its entries follow those of
                // the first part.
                secondPart = true;
                enc = "!Xg__\030`\000Sf\007L\022m\000SlS\017\034e\000Sp\007[\025fTDmH[]u\025ZwB'!XpBN\031b\026Zg\007L\022m\000SlS\017\034e\000Sp\007[\025fTDmH[]u\025ZwB";
                encodedLength = enc.length();
                segmentLength = '\'';
                j = -1;
            } else {
                break;
            }
        }
        decodedStrings = decodedStringsLocal;
        trailingTokenMessage = decodedStrings[2];
    }

    public JacksonJsonDataFasterxml( final ObjectMapper objectMapper,
                                     final String jsonData ) {
        // A null jsonData throws NullPointerException with entry 0 as its message; objectMapper is
        // stored without a check.
        this.jsonData = Objects.requireNonNull( jsonData, decodedStrings[0] );
        this.objectMapper = objectMapper;
    }

    @Override
    public String getJsonData() {
        return jsonData;
    }

    @Override
    public Object getJsonObject() throws InvalidJsonException {
        // The check and the set are separate steps, so concurrent first calls may each parse the
        // text. A text that is the literal null parses to null and leaves the cache empty, so it
        // is parsed again on every call.
        if ( jsonObjectCache.get()==null ) {
            runGuarded(
                    () -> jsonObjectCache.set( parseValue() )
            );
        }

        return jsonObjectCache.get();
    }

    @Override
    public JsonNode getJsonNode() throws InvalidJsonException {
        if ( jsonNodeCache.get()==null ) {
            runGuarded(
                    () -> jsonNodeCache.set( parseTree() )
            );
        }

        return jsonNodeCache.get();
    }

    private void runGuarded( final JSONDataCommand command ) throws InvalidJsonException {
        try {
            // An InvalidJsonException thrown by the command passes through unchanged; only
            // IOException is converted.
            command.execute();
        } catch (IOException e) {
            // Only the message is kept; the IOException is not attached as the cause.
            throw new InvalidJsonException( ExceptionUtils.getMessage( e ) );
        }
    }

    private Object parseValue() throws IOException {
        // A new parser is created on every call, so parsing always starts at the beginning of the
        // stored string.
        JsonParser jsonParser = objectMapper.getFactory().createParser( jsonData );

        Object result = null;

        try {
            result = objectMapper.readValue( jsonParser, Object.class );
        } catch ( final JsonProcessingException e ) {
            // Rethrows with the masked message and a location whose toString omits the source,
            // keeping e as the cause. Because this is an IOException, runGuarded converts it to
            // InvalidJsonException.
            throw new JsonParseException(
                jsonParser,
                JSONSourceUtil.maskJsonSourceIfRequired( e.getOriginalMessage() ),
                new HiddenSourceJsonLocation( jsonParser.getCurrentLocation() ),
                e );
        }

        // Runs after the root value has been read, while the parser still sits on that value's
        // last token.
        checkNoTrailingTokens( jsonParser );
        return result;
    }

    private JsonNode parseTree() throws IOException, InvalidJsonException {
        JsonParser jsonParser = objectMapper.getFactory().createParser( jsonData );

        JsonNode jsonNode = null;
        try {
            // Only JsonParseException is rewrapped here; other exceptions from readTree propagate
            // unchanged.
            jsonNode = objectMapper.readTree( jsonParser );
        } catch ( final JsonParseException e ) {
            throw new JsonParseException(
                jsonParser,
                JSONSourceUtil.maskJsonSourceIfRequired( e.getOriginalMessage() ),
                new HiddenSourceJsonLocation( jsonParser.getCurrentLocation() ),
                e );
        }
        // readTree yields null when the parser finds no content, for example in empty or
        // whitespace-only text.
        if (jsonNode == null) throw new InvalidJsonException(decodedStrings[1]);

        checkNoTrailingTokens( jsonParser );
        return jsonNode;
    }

    /**
     * Check that there are no trailing tokens (anything after the root value).
     *
     * @param jsonParser The parser to check
     * @throws IOException If an error occurs
     */
    private static void checkNoTrailingTokens( final JsonParser jsonParser ) throws IOException {
        // nextToken() returns null when there are no more tokens
        final JsonToken token;
        try {
            // A following token that cannot be read, such as the x in "{} x", fails here and is
            // reported with entry 3 at the token's location.
            token = jsonParser.nextToken();
        } catch ( final JsonParseException e ) {
            throw new JsonParseException(
                jsonParser,
                decodedStrings[3],
                new HiddenSourceJsonLocation( jsonParser.getTokenLocation() ),
                e );
        }
        // A well-formed extra value, such as the 1 in "{} 1", gives a non-null token and is
        // rejected.
        if ( token != null ) {
            throw new JsonParseException(
                    jsonParser,
                    trailingTokenMessage,
                    new HiddenSourceJsonLocation( jsonParser.getTokenLocation() ) );
        }
    }

    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char segment gets this extra XOR with 3 before the position keys.
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
