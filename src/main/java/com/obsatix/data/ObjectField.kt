/*
 * Property delegate that reads a named field of the owning ParseObject as another ParseObject;
 * writes use ParseField's shared setter.
 */
package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

class ObjectField(override val fieldName : String) : ParseField<ParseObject>(fieldName) {
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): ParseObject {
        return thisRef.getParseObject(fieldName)
    }
}
