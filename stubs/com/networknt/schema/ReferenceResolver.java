/*
 * Stand-in for the patched json-schema-validator that this library was written against:
 * no release of the validator has this type.
 */
package com.networknt.schema;

/**
 * Resolves the URL of a schema referenced from a schema being built.
 */
public interface ReferenceResolver {

    JsonSchema resolveReference( String refUri );
}
