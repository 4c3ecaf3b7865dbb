/*
 * Reads the schema file and the data file named by the two arguments as UTF-8 text. It wraps each
 * in a JacksonJsonDataFasterxml that shares one ObjectMapper and validates the data against the
 * schema. Unreadable JSON in either file prints only the exception's message, not a stack trace.
 */
import com.dalretec.json.InvalidJsonException;
import com.dalretec.json.JSONSchema;
import com.dalretec.json.JacksonJsonDataFasterxml;
import com.dalretec.json.JsonSchemaValidator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Validates a JSON data file against a JSON Schema file and prints what it finds.
 * Usage: java -cp "target/classes:target/dependency/*" example/ValidateJson.java SCHEMA DATA
 */
public class ValidateJson {

    public static void main( final String[] args ) throws Exception {
        final ObjectMapper mapper = new ObjectMapper();
        try {
            // Building the validator parses the schema here, so a malformed schema throws
            // InvalidJsonException before the data file is even read.
            final JSONSchema schema = new JsonSchemaValidator( new JacksonJsonDataFasterxml( mapper, read( args[0] ) ) );
            final List<String> problems = schema.validate( new JacksonJsonDataFasterxml( mapper, read( args[1] ) ) );
            if ( problems.isEmpty() ) {
                System.out.println( "valid" );
            }
            for ( final String problem : problems ) {
                System.out.println( problem );
            }
        } catch ( InvalidJsonException e ) {
            System.out.println( e.getMessage() );
        }
    }

    private static String read( final String path ) throws Exception {
        return new String( Files.readAllBytes( Paths.get( path ) ), StandardCharsets.UTF_8 );
    }
}
