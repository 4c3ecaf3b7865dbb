/*
 * Stand-in for the patched json-schema-validator that this library was written against.
 * It takes the place of the release's JsonSchemaFactory and adds a factory built with a
 * ReferenceResolver: while such a factory builds a schema, every URL that the release's
 * validators load through any factory on the same thread goes to that resolver.
 * Building and validating schemas stays the release's.
 */
package com.networknt.schema;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class JsonSchemaFactory {
    private static final ThreadLocal<ReferenceResolver> activeResolver = new ThreadLocal<>();

    private final ObjectMapper mapper;
    private final ReferenceResolver resolver;

    public JsonSchemaFactory() {
        this( new ObjectMapper() );
    }

    public JsonSchemaFactory( final ObjectMapper mapper ) {
        this( mapper, null );
    }

    public JsonSchemaFactory( final ObjectMapper mapper, final ReferenceResolver resolver ) {
        this.mapper = mapper;
        this.resolver = resolver;
    }

    public JsonSchema getSchema( final JsonNode schemaNode ) {
        final ReferenceResolver outer = activeResolver.get();
        if ( resolver != null ) {
            activeResolver.set( resolver );
        }
        try {
            return new JsonSchema( mapper, schemaNode );
        } finally {
            activeResolver.set( outer );
        }
    }

    public JsonSchema getSchema( final URL url ) {
        final ReferenceResolver active = activeResolver.get();
        if ( active != null ) {
            return active.resolveReference( url.toString() );
        }
        try ( InputStream stream = url.openStream() ) {
            final JsonNode schemaNode = mapper.readTree( stream );
            // A schema whose id is the URL it came from is not loaded a second time for that id
            if ( url.toString().equals( schemaNode.path( "id" ).asText() ) ) {
                return new JsonSchema( mapper, schemaNode, null );
            }
            return getSchema( schemaNode );
        } catch ( IOException e ) {
            throw new JsonSchemaException( e );
        }
    }

    public JsonSchema getSchema( final InputStream stream ) {
        try {
            return getSchema( mapper.readTree( stream ) );
        } catch ( IOException e ) {
            throw new JsonSchemaException( e );
        }
    }
}
