/*
 * Property delegate that reads a named list field of the owning ParseObject, typed by T; null
 * stands for no list.
 */
package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

class ObjectListField<T : ParseObject>(override val fieldName: String) : ParseField<List<T>?>(fieldName) {
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): List<T>? {
        return thisRef.getList<T>(fieldName)
    }
}
