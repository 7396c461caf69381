/*
 * Finds views by id by calling findView on the wrapped view.
 */
package com.obsatix.utils

import android.view.View

open class ViewProvider(val view: View) : ViewProviderBase {
    override fun <T : View> findView(id: Int): T = view.findView(id)
}
