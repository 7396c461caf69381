/*
 * Adapts a Kotlin function to View.OnClickListener, passing each clicked view to it.
 */
package com.obsatix.utils

import android.view.View

internal class OnClickListenerWrapper(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }

}
