package com.obsatix.data

import com.parse.ParseObject
import kotlin.PropertyMetadata

/**
 * Open so subclasses can reuse the string read; returns null when absent.
 */
open class StringField(override val fieldName: String): ParseField<String?>(fieldName) {
    override fun get(thisRef: ParseObject, prop: PropertyMetadata): String? {
        return thisRef.getString(fieldName)
    }
}
