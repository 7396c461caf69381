package com.obsatix.data

import com.parse.ParseObject
import kotlin.reflect.KProperty

/**
 * Delegate for a list of Parse objects; a missing list reads as null. With fetch, the items are
 * fetched first if they are only pointers, which blocks on the network.
 */
class ListField<T : ParseObject>(override val fieldName: String, val fetch: Boolean = true) : ParseField<List<T>?>(fieldName) {
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): List<T>? {
        val list = thisRef.getList<T>(fieldName)
        // fetchAllIfNeeded blocks until every pointer item is fetched, so this getter may do
        // network I/O on the calling thread.
        return if (fetch && list != null) ParseObject.fetchAllIfNeeded(list) else list
    }
}
