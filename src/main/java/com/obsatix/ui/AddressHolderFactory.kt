/*
 * Builds a new AddressHolder around the given View on each call.
 */
package com.obsatix.ui

import android.view.View

import com.obsatix.ui.EmailSignupActivity.AddressHolder

internal object AddressHolderFactory : (View) -> AddressHolder {
    override fun invoke(p1: View): AddressHolder = AddressHolder(p1)
}
