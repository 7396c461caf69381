/*
 * Maps a Parse string field to an enum through property delegation: constants are indexed by
 * value() string, reads look the stored string up, and writes store value() or remove the key for
 * null.
 */
package com.obsatix.data

import com.obsatix.utils.L
import com.parse.ParseObject

import kotlin.reflect.KProperty

class EnumField<T>(override val fieldName:String?, val klass:Class<T>, val default:T?, val values:Array<T>) : ParseField<T?>(fieldName) where T:Enum<T>, T : ValueEnum<T> {
    /**
     * Built once per field; if two constants share a value() string, the later one wins.
     */
    private val factory = LinkedHashMap<String, T>().apply {
        this@EnumField.values.forEach { put(it.value(), it)
        }
    }

    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): T? {
        try {
            return thisRef.getString(fieldName ?: prop.name)?.let { factory.get(it) }
        } catch(e: Exception) {
            L.e(e)
            return default
        }
    }

    override fun setValue(thisRef: ParseObject, prop: KProperty<*>, value: T?) {
        if(value == null) {
            thisRef.remove(fieldName ?: prop.name)
        } else {
            thisRef.put(fieldName ?: prop.name, value.value())
        }
    }
}
