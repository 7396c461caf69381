/*
 * Nulls a user's email, phone, address and social lists, as an Rx action.
 */
package com.obsatix.ui

import com.obsatix.data.KUser
import rx.functions.Action1

internal object ClearUserLists: Action1<KUser> {
    override fun call(it: KUser) {
        it.emails = null
        it.phones = null
        it.addresses = null
        it.socials = null
    }
}
