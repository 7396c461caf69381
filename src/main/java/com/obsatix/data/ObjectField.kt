package com.obsatix.data

import com.parse.ParseObject
import kotlin.PropertyMetadata

/**
 * Delegate that reads a Parse object pointer stored under fieldName; writes go through
 * ParseField.set.
 */
class ObjectField(override val fieldName : String) : ParseField<ParseObject>(fieldName) {
    override fun get(thisRef: ParseObject, prop: PropertyMetadata): ParseObject {
        return thisRef.getParseObject(fieldName)
    }
}
