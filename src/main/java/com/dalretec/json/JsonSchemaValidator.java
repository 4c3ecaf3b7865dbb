package com.dalretec.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaException;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.ValidationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * JSON validation interface based on JSON Schema.
 */
public class JsonSchemaValidator implements JSONSchema {
    private static final String typeMismatchMessage = decodeString(toXorArray("/9L:n\177\015<p\011s~\177\022<+\0007kj\030y7Fsir\030*+\000"))+ JacksonJsonDataFasterxml.class.getCanonicalName();
    private final JsonNode schemaNode;
    private final JsonSchema schema;

    /**
     * Create JSONSchema instance from the specified JSON schema.
     * @param schemaData the JSON data for the schema.  Must not be {@code null} and must represent a valid JSON Schema document
     * @throws InvalidJsonException  if the JSON document is not well-formed according to JSON grammar, or not a valid JSON Schema document.
     */
    public JsonSchemaValidator( final JacksonJsonDataFasterxml schemaData ) throws InvalidJsonException {
        this.schemaNode = schemaData.getJsonNode();
        try {
            schema = new JsonSchemaFactory( new ObjectMapper(), new ConnectionBlockingUrlResolver() ).getSchema( schemaNode );
        } catch ( JsonSchemaException e ) {
            throw new InvalidJsonException( e );
        }
    }

    @Override
    public List<String> validate( final JSONData data ) throws InvalidJsonException {
        if ( !( data instanceof JacksonJsonDataFasterxml) ) throw new IllegalArgumentException(typeMismatchMessage);

        final Set<ValidationMessage> errors = schema.validate( data.getJsonNode() );

        final List<String> errorStrings = new ArrayList<>( errors.size() );
        for ( final ValidationMessage error : errors ) {
            errorStrings.add( error.getMessage() );
        }

        return errorStrings;
    }

    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
