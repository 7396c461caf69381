package com.obsatix.utils

import android.support.v4.app.Fragment
import android.view.View

import kotlin.reflect.KProperty
import kotlin.properties.ReadOnlyProperty

class LazyValViewProviderField<T : ViewProvider> constructor(private val id: Int, private val factory: (View) -> T)
: ReadOnlyProperty<Fragment, T?> {

    private var value: T? = null
    // The fragment view the provider wraps; a recreated fragment view gets a new provider.
    private var root: View? = null

    override fun getValue(thisRef: Fragment, desc: KProperty<*>): T? {

        // While the view is missing, nothing is cached and the factory is not called, so a later
        // read tries again.
        if (value == null || (thisRef.view != null && thisRef.view !== root)) {
            val v = thisRef.view!!.findViewById<View>(id)

            if (v != null) {
                // The factory runs once for each fragment view, on the first read that finds the view.
                value = factory(v)
                root = thisRef.view
            }
        }

        return value
    }
}
