package com.obsatix.utils

import android.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that finds a view in the fragment's view on first read and keeps it.
 */
class LazyValFragment<T : View>(private val id: Int) : ReadOnlyProperty<Fragment, T> {
    private var value: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // This must be read while the fragment has a view, because view!! throws before
        // onCreateView or after the view is destroyed.
        if (value == null) value = thisRef.view!!.findViewById<T>(id)
        return value as T
    }
}
