package com.dalretec.json;

import java.util.List;

/**
 * PublicAPI interface for a JSON schema.
 */
public interface JSONSchema {

    String ATTRIBUTE_SCHEMA_VERSION = "$schema";

    /**
     * Validate the specified JSON data using this schema.
     * @param jsonData the JSON data to validate.  Required.  Must not be {@code null}.
     * @return a List of human-readable descriptions of validation problems (if any).
     * @throws InvalidJsonException if the JSON data to validate is not well-formed according to JSON grammar.
     */
    List<String> validate( JSONData jsonData ) throws InvalidJsonException;
}
