package com.dalretec.json;

import java.io.IOException;

/**
 * Executes logic on a JSONData instance.
 */
public interface JSONDataCommand {

    /**
     * Execute some logic on a JSONData instance.
     * @throws java.io.IOException if an I/O error occurs while executing.
     * @throws InvalidJsonException if the JSON data being operated on is not well-formed according to JSON grammar.
     */
    void execute() throws IOException, InvalidJsonException;
}
