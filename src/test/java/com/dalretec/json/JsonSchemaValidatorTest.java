/*
 * Tests JsonSchemaValidator, which is built from schema text in a JacksonJsonDataFasterxml and
 * validates data of that same class into a list of problem strings. Schema faults, whether
 * malformed text or a remote $ref, show up as InvalidJsonException at construction. Data of any
 * other JSONData class is refused with IllegalArgumentException.
 */
package com.dalretec.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class JsonSchemaValidatorTest {
    private final ObjectMapper mapper = new ObjectMapper();

    private JSONSchema schema( final String text ) throws InvalidJsonException {
        return new JsonSchemaValidator( new JacksonJsonDataFasterxml( mapper, text ) );
    }

    private List<String> validate( final JSONSchema schema, final String data ) throws InvalidJsonException {
        return schema.validate( new JacksonJsonDataFasterxml( mapper, data ) );
    }

    @Test
    public void reportsEachProblemThroughLocalReference() throws InvalidJsonException {
        final JSONSchema schema = schema( "{\"definitions\": {\"positive\": {\"type\": \"integer\", \"minimum\": 1}},"
                + " \"type\": \"object\", \"required\": [\"name\"],"
                + " \"properties\": {\"count\": {\"$ref\": \"#/definitions/positive\"}, \"name\": {\"type\": \"string\"}}}" );

        // With count 0 the data breaks two rules: the referenced minimum of 1 and the required
        // name. Exactly two problems come back, one naming the path $.count, and valid data gives
        // an empty list rather than null.
        final List<String> problems = validate( schema, "{\"count\": 0}" );
        assertEquals( problems.toString(), 2, problems.size() );
        assertTrue( problems.toString(), problems.stream().anyMatch( p -> p.contains( "$.count" ) ) );
        assertTrue( problems.toString(), problems.stream().anyMatch( p -> p.contains( "name" ) ) );
        assertEquals( Collections.emptyList(), validate( schema, "{\"count\": 3, \"name\": \"n\"}" ) );
    }

    @Test
    public void refusesDataOfAnotherClass() throws InvalidJsonException {
        // The anonymous JSONData returns usable text and an empty map, so a refusal can only come
        // from its class, and the message must name the class expected instead.
        final JSONData other = new JSONData() {
            public String getJsonData() { return "{}"; }
            public Object getJsonObject() { return Collections.emptyMap(); }
            public <T> T getJsonNode() { return null; }
        };
        try {
            schema( "{}" ).validate( other );
            fail();
        } catch ( IllegalArgumentException e ) {
            assertTrue( e.getMessage(), e.getMessage().contains( JacksonJsonDataFasterxml.class.getName() ) );
        }
    }

    @Test
    public void refusesMalformedSchema() {
        assertNotNull( schemaRefusal( "{\"type\": " ) );
    }

    @Test
    public void refusesRemoteReference() {
        // The reference must be refused with ConnectionBlockingUrlResolver's message, not by
        // whatever error a connection to port 1 would give.
        final String remote = schemaRefusal( "{\"properties\": {\"a\": {\"$ref\": \"http://localhost:1/other.json#/a\"}}}" );
        assertTrue( remote, remote.contains( ConnectionBlockingUrlResolver.MESSAGE_NO_REMOTE_REFERENCES ) );
    }

    private String schemaRefusal( final String text ) {
        try {
            schema( text );
            fail( "accepted: " + text );
            return null;
        } catch ( InvalidJsonException e ) {
            return e.getMessage();
        }
    }
}
