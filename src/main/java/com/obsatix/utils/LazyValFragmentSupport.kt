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
    // The fragment view the value was found in; a recreated fragment view is searched again.
    private var root: View? = null

    constructor(id: Int?, lazy: Boolean) {
        this.id = id
        this.lazy = lazy
    }

    override fun getValue(thisRef: Fragment, desc: KProperty<*>): T {
        if (lazy) {
            if (value == null || (thisRef.view != null && thisRef.view !== root)) {
                root = thisRef.view
                if (id != null)
                    value = thisRef.view!!.findViewById<T>(id)
                else {
                    // No explicit id: resolve the view id from the property name
                    value = thisRef.view!!.findViewById<T>(thisRef.resources.getIdentifier(desc.name, "id", thisRef.activity.packageName))
                }
            }
        } else {
            // When not lazy, the view is found again on every read, by the explicit id or else by
            // property name.
            value = thisRef.view!!.findViewById<T>(id ?: thisRef.resources.getIdentifier(desc.name, "id", thisRef.activity.packageName))
        }
        return value as T
    }
}
