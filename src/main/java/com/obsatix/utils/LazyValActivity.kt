package com.obsatix.utils

import android.app.Activity
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that finds a view in the activity on first read and keeps it.
 */
class LazyValActivity<T : View>(private val id: Int) : ReadOnlyProperty<Activity, T> {
    private var value: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        // The lookup must come after the content view is set. A null result is not kept, so the
        // next read looks again.
        if (value == null) value = thisRef.findViewById<T>(id)
        return value as T
    }
}
