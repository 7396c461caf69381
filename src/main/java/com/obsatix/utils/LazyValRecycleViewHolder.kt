/*
 * Backs a ViewHolder property with the view of the given id inside itemView, found via findView on
 * first read.
 */
package com.obsatix.utils

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.reflect.KProperty
import kotlin.properties.ReadOnlyProperty

class LazyValRecycleViewHolder<T : View> constructor(private val id: Int)
: ReadOnlyProperty<RecyclerView.ViewHolder, T> {

    private var value: T? = null

    override fun getValue(thisRef: RecyclerView.ViewHolder, desc: KProperty<*>): T {

        // A null lookup result isn't cached, so the search repeats on the next read.
        if (value == null)
            value = thisRef.itemView.findView<T>(id)
        return value as T
    }
}
