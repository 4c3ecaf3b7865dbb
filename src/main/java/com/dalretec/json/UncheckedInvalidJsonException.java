/*
 * Unchecked wrapper that lets an InvalidJsonException pass through lambdas or streams that allow
 * no checked exceptions.
 */
package com.dalretec.json;

/**
 * Unchecked wrapper for InvalidJsonException. Useful for streams.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UncheckedInvalidJsonException extends RuntimeException {

    static final long serialVersionUID = 3491150445597470911L;

    public UncheckedInvalidJsonException( final InvalidJsonException e ) {
        super( e );
    }

    @Override
    public InvalidJsonException getCause() {
        // The cast holds because the only constructor sets the cause to an InvalidJsonException or
        // to null.
        return (InvalidJsonException)super.getCause();
    }
}
