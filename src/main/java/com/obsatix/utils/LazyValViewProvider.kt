/*
 * Backs a ViewProviderBase property with the view of the given id, found via its findView and
 * cached.
 */
package com.obsatix.utils

import android.view.View

import kotlin.reflect.KProperty
import kotlin.properties.ReadOnlyProperty

class LazyValViewProvider<T : View> constructor(private val id: Int)
: ReadOnlyProperty<ViewProviderBase, T> {

    private var value: T? = null

    override fun getValue(thisRef: ViewProviderBase, desc: KProperty<*>): T {
        // Searched again on each read while still null.
        if (value == null) {
            value = thisRef.findView(id)
        }

        return value as T
    }

}
