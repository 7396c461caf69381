/*
 * Models a "Blockings" Parse record: create() makes the current user the ACL owner and reader, and
 * blockingsList exposes a stored list of users.
 */
package com.obsatix.data

import com.obsatix.helpers.getCurrentUser
import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Blockings")
class Blockings : ParseObject() {
    /**
     * The companion serves as the Query<Blockings> for this class and also holds its factory.
     */
    companion object : Query<Blockings> {
        fun create(): Blockings {
            val acl: ParseACL = ParseACL(getCurrentUser())
            acl.setReadAccess(getCurrentUser(), true)

            val b = Blockings()
            b.acl = acl
            b.user = getCurrentUser()

            return b
        }
    }

    var user: KUser by UserField("user")
    /**
     * Nullable and read-only here, because no setter is declared for this key.
     */
    val blockingsList: List<KUser>? by ObjectListField<KUser>("blockingsList")



    /**
     * Prints the Parse objectId rather than any field contents.
     */
    override fun toString() = objectId


}
