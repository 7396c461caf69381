package com.obsatix.ui

import android.content.Context

import com.obsatix.Prefs

import de.devland.esperandro.Esperandro

import kotlin.properties.ReadOnlyProperty

/**
 * Lazily loads the Esperandro preferences once per delegate and caches them for every later read.
 */
private class PrefsDelegate : ReadOnlyProperty<Context, Prefs> {
    private var value: Prefs? = null

    override fun get(thisRef: Context,
            property: PropertyMetadata): Prefs
    {
        // The first call's Context is used for loading; later calls return the cached instance
        // whatever Context they pass.
        if (value == null) { value = Esperandro.getPreferences(javaClass<Prefs>(), thisRef) }
        return value!!
    }
}
