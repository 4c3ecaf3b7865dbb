/*
 * Checked exception for bad JSON, built either from a message text or from a wrapped cause.
 */
package com.dalretec.json;

@SuppressWarnings( { "serial" } )
public class InvalidJsonException extends Exception {
    static final long serialVersionUID = -3083254160998258833L;

    public InvalidJsonException( final String message ) {
        super( message );
    }

    public InvalidJsonException( final Throwable cause ) {
        super(cause);
    }
}
