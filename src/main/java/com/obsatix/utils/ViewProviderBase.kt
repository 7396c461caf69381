/*
 * Declares view lookup by id that returns the View subtype the caller expects.
 */
package com.obsatix.utils

import android.view.View

interface ViewProviderBase {
    fun <T : View> findView(id: Int): T
}
