/*
 * Fills an AddressHolder's city and state views from a resolved Address.
 */
package com.obsatix.ui

import android.location.Address

import com.obsatix.ui.EmailSignupActivity.AddressHolder

import rx.functions.Action1

internal class AddressFilled(
    val address: AddressHolder)
        : Action1<Address> {

    override fun call(p1: Address) {
        address.apply {
            // Locality goes to city and adminArea to state; either may be null from Address.
            city.text = p1.locality
            state.text = p1.adminArea
        }
    }
}
