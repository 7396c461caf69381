package com.obsatix.data

import com.parse.ParseObject
import kotlin.PropertyMetadata

/**
 * Reads through getBoolean, so a missing field yields false.
 */
class BoolField(override val fieldName: String) : ParseField<Boolean>(fieldName) {
    override fun get(thisRef: ParseObject, prop: PropertyMetadata)
            = thisRef.getBoolean(fieldName)
}
