package com.obsatix.data

import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Stored in the Parse class "Friends".
 */
@ParseClassName("Friends") class Friendship : ParseObject() {
    var fromUser : KUser
        by UserField("fromUser")

    var toUser : KUser
        by UserField("toUser")

    var phones : List<KPhone>?
        by ListField("phoneList", false)

    var emails : List<KEmail>?
        by ListField("emailList", false)

    var socials : List<KSocial>?
        by ListField("socialList", false)

    var addresses : List<KAddress>?
        by ListField("addressList", false)

    // Owned by the sharing user, who changes what they share, readable by the receiver.
    fun updateACL() {
        // ParseACL(fromUser) grants fromUser read and write; toUser gets read only, so reading
        // toUser and fromUser here requires both fields set.
        val acl = ParseACL(fromUser)
        acl.setReadAccess(toUser, true)
        setACL(acl)
    }

    override fun toString() : String {
        // Lists only fromUser, so toUser is not shown.
        return super.toString() + ": -> $fromUser"
    }

    companion object: Query<Friendship>
}
