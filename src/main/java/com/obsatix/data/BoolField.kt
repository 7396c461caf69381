/*
 * Maps a Parse boolean column to a Kotlin delegated property.
 */
package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

class BoolField(override val fieldName: String) : ParseField<Boolean>(fieldName) {
    /**
     * Parse's getBoolean yields false when the key is absent.
     */
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>)
            = thisRef.getBoolean(fieldName)
}
