/*
 * Builds unsaved "Blockers" Parse records tied to the signed-in user, whose ACL and user field
 * both come from getCurrentUser().
 */
package com.obsatix.data

import com.obsatix.helpers.getCurrentUser
import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Blockers")
class Blockers : ParseObject() {
    companion object {
        fun create(): Blockers {
            val acl: ParseACL = ParseACL(getCurrentUser())
            acl.setReadAccess(getCurrentUser(), true)

            val b = Blockers()
            b.acl = acl
            b.user = getCurrentUser()

            return b
        }
    }
    /**
     * Read and written through the UserField delegate under the key "user".
     */
    var user: KUser by UserField("user")
}
