package com.dalretec.json;

/**
 * Basic access to JSON data.
 */
public interface JSONData {

    /**
     * Get the JSON data.
     * @return the JSON data.
     */
    String getJsonData();

    /**
     * Get the JSON data as an object structure.
     * @return a structure of objects mirroring the JSON data.
     * @throws InvalidJsonException if this JSON data is not well-formed according to JSON grammar.
     */
    Object getJsonObject() throws InvalidJsonException;

    /**
     * Getter for JSON data as a type-specific object structure.
     *
     * @param <T> node type for mapping the JSON data into.
     * @return a type-specific structure of objects mirroring the JSON data.
     * @throws InvalidJsonException if this JSON data is not well-formed according to JSON grammar.
     */
    <T> T getJsonNode() throws InvalidJsonException;
}
