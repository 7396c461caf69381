package com.obsatix.utils

import android.view.View

import kotlin.PropertyMetadata
import kotlin.properties.ReadOnlyProperty

class LazyValViewProvider<T : View> constructor(private val id: Int)
: ReadOnlyProperty<ViewProviderBase, T> {

    private var value: T? = null

    override fun get(thisRef: ViewProviderBase, desc: PropertyMetadata): T {
        if (value == null) {
            // Looked up once on first read; later reads return the cached view.
            value = thisRef.findView(id)
        }

        return value as T
    }

}
