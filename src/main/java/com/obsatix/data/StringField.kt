/*
 * Open property delegate that reads a nullable string field of the owning ParseObject; setting it
 * to null removes the field.
 */
package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

open class StringField(override val fieldName: String): ParseField<String?>(fieldName) {
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): String? {
        return thisRef.getString(fieldName)
    }
}
