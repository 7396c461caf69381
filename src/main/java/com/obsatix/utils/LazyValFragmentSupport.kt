package com.obsatix.utils

import android.support.v4.app.Fragment
import android.view.View

import kotlin.reflect.KProperty
import kotlin.properties.ReadOnlyProperty

/**
 * Property delegate that finds a view in the fragment's view; the id is either given or looked up
 * from the property name.
 */
class LazyValFragmentSupport<T : View> : ReadOnlyProperty<Fragment, T> {

    private val lazy: Boolean
    private val id: Int?
    private var value: T? = null

    constructor(id: Int?, lazy: Boolean) {
        this.id = id
        this.lazy = lazy
    }

    override fun getValue(thisRef: Fragment, desc: KProperty<*>): T {
        if (lazy) {
            if (value == null) {
                if (id != null)
                    value = thisRef.view!!.findViewById<T>(id)
                else {
                    // No explicit id: resolve the view id from the property name
                    value = thisRef.view!!.findViewById<T>(thisRef.resources.getIdentifier(desc.name, "id", thisRef.activity.packageName))
                }
            }
        } else {
            // When not lazy, the explicit id is ignored and the view is found again by property
            // name on every read.
            value = thisRef.view!!.findViewById<T>(thisRef.resources.getIdentifier(desc.name, "id", thisRef.activity.packageName))
        }
        return value as T
    }
}
