/*
 * Delegated property that lazily creates Prefs through Esperandro and reuses that one instance
 * afterward.
 */
package com.obsatix.ui

import android.content.Context

import com.obsatix.Prefs

import de.devland.esperandro.Esperandro

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class PrefsDelegate : ReadOnlyProperty<Context, Prefs> {
    /**
     * Stays null until the first read.
     */
    private var value: Prefs? = null

    override operator fun getValue(thisRef: Context,
            property: KProperty<*>): Prefs
    {
        // Only the Context of the first read is used; later reads return the cached Prefs whatever
        // thisRef is.
        if (value == null) { value = Esperandro.getPreferences(Prefs::class.java, thisRef) }
        return value!!
    }
}
