/*
 * Supplies the logged-in Parse user as a KUser, or a new empty KUser when nobody is logged in.
 */
package com.obsatix.ui

import com.obsatix.data.KUser
import com.parse.ParseUser

internal object CurrentUserProvider : () -> KUser {
    /**
     * The cast requires the current user object to be a KUser instance.
     */
    override fun invoke() =
            if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as KUser
            else KUser()
}
