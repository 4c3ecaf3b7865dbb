/*
 * Tests how JSONSourceUtil keeps input text out of Jackson parse reports. A message that quotes
 * the source loses the quote but keeps its tail, and a message without source is returned
 * unchanged. A hidden location prints only line and column.
 */
package com.dalretec.json;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Test;

import static org.junit.Assert.*;

public class JSONSourceUtilTest {

    @Test
    public void masksQuotedSourceKeepingWhatFollows() {
        final String original;
        try {
            // The unclosed object makes Jackson fail at end of input with an original message that
            // quotes the source, and the assertion below guards that premise.
            new ObjectMapper().readTree( "{\"secret\": 1" );
            fail();
            return;
        } catch ( JsonProcessingException e ) {
            original = e.getOriginalMessage();
        }
        assertTrue( original, original.contains( "secret" ) );

        final String masked = JSONSourceUtil.maskJsonSourceIfRequired( original );
        assertFalse( masked, masked.contains( "secret" ) );
        // The text from the last ';' onward must still end the masked message.
        assertTrue( masked, masked.endsWith( original.substring( original.lastIndexOf( ';' ) ) ) );
    }

    @Test
    public void leavesMessageWithoutSource() {
        final String message = "Unexpected character; expected a value";
        assertEquals( message, JSONSourceUtil.maskJsonSourceIfRequired( message ) );
    }

    @Test
    public void hiddenLocationPrintsOnlyLineAndColumn() {
        final JsonLocation location = new JsonLocation( "secret text", 40, 12, 34 );
        final String hidden = JSONSourceUtil.asHiddenSourceJsonLocation( location ).toString();
        assertTrue( hidden, hidden.matches( "\\D*12\\D+34]" ) );
    }
}
