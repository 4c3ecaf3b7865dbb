/*
 * Tests JacksonJsonDataFasterxml, which holds JSON text and parses it on request into plain Java
 * values or into a Jackson tree, keeping each result after the first call. Bad text must fail in
 * both modes with an InvalidJsonException whose message ends in a hidden location and never
 * repeats the input. Null text fails already at construction. An unchecked wrapper carries the
 * checked exception out of a stream lambda.
 */
package com.dalretec.json;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.*;

public class JacksonJsonDataFasterxmlTest {
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Builds the text that a HiddenSourceJsonLocation gives for a line and column with no source
     * and an unknown offset (-1); refusal messages are expected to end with it.
     */
    static String hiddenLocation( final int line, final int column ) {
        return new HiddenSourceJsonLocation( new JsonLocation( null, -1, line, column ) ).toString();
    }

    @Test
    public void readsPlainObjectsAndKeepsThem() throws InvalidJsonException {
        final String text = "{\"a\": [1, \"x\", true, null], \"b\": {\"c\": 2.5}}";
        final JacksonJsonDataFasterxml data = new JacksonJsonDataFasterxml( mapper, text );

        final Map<?, ?> object = (Map<?, ?>) data.getJsonObject();
        assertEquals( Arrays.asList( 1, "x", true, null ), object.get( "a" ) );
        assertEquals( 2.5, ( (Map<?, ?>) object.get( "b" ) ).get( "c" ) );
        // assertSame shows that the parsed map is kept and not built again on each call.
        assertSame( object, data.getJsonObject() );
        assertEquals( text, data.getJsonData() );
    }

    @Test
    public void readsTreeAndKeepsIt() throws InvalidJsonException {
        final JacksonJsonDataFasterxml data = new JacksonJsonDataFasterxml( mapper, "[{\"k\": \"v\"}, 7]" );

        final JsonNode node = data.getJsonNode();
        assertEquals( "v", node.get( 0 ).get( "k" ).textValue() );
        assertEquals( 7, node.get( 1 ).intValue() );
        assertSame( node, data.getJsonNode() );
    }

    @Test
    public void refusesBadTextNamingOnlyLineAndColumn() {
        // another token after the root value, an unreadable one, an unclosed object
        assertRefused( "{\"secret\": 1} {", 1, 15 );
        assertRefused( "{\n  \"secret\": 1\n} secret", 3, 3 );
        assertRefused( "[\"secret\",\n {\"k\": 1", 2, 9 );
    }

    private void assertRefused( final String text, final int line, final int column ) {
        // Both parse paths must end with the same location and hide the input.
        final String tree = refusal( text, true );
        final String objects = refusal( text, false );
        for ( final String message : Arrays.asList( tree, objects ) ) {
            assertTrue( message, message.endsWith( hiddenLocation( line, column ) ) );
            assertFalse( message, message.contains( "secret" ) );
        }
    }

    private String refusal( final String text, final boolean asTree ) {
        final JacksonJsonDataFasterxml data = new JacksonJsonDataFasterxml( mapper, text );
        try {
            if ( asTree ) {
                data.getJsonNode();
            } else {
                data.getJsonObject();
            }
            // fail throws, so the return after it is never reached, but the method still needs
            // one.
            fail( "accepted: " + text );
            return null;
        } catch ( InvalidJsonException e ) {
            return e.getMessage();
        }
    }

    @Test
    public void refusesTextWithNoValueAndNullText() {
        assertNotNull( refusal( " \n ", true ) );
        assertTrue( refusal( " \n ", false ).endsWith( hiddenLocation( 2, 2 ) ) );
        try {
            // Null text is refused at once with a message and is not left for the first parse.
            new JacksonJsonDataFasterxml( mapper, null );
            fail();
        } catch ( NullPointerException e ) {
            assertNotNull( e.getMessage() );
        }
    }

    @Test
    public void streamCarriesInvalidJsonException() {
        try {
            final List<JsonNode> nodes = Stream.of( "[1]", "[2" ).map( text -> {
                try {
                    return new JacksonJsonDataFasterxml( mapper, text ).<JsonNode>getJsonNode();
                } catch ( InvalidJsonException e ) {
                    throw new UncheckedInvalidJsonException( e );
                }
            } ).collect( Collectors.toList() );
            fail( "accepted: " + nodes );
        } catch ( UncheckedInvalidJsonException e ) {
            assertTrue( e.getCause().getMessage().endsWith( hiddenLocation( 1, 3 ) ) );
        }
    }
}
