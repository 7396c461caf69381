/*
 * Contract for objects that expose a nullable, readable and writable userID string.
 */
package com.obsatix.data

public interface ReferenceParseObject {

    public var userID: String?
}
