/*
 * Empty marker interface for query types over a ParseObject subclass T.
 */
package com.obsatix.data

import com.parse.ParseObject

public interface Query<T : ParseObject> {
}
