package com.obsatix.data

import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A request from fromUser to toUser, carrying the items fromUser chose to share.
 */
@ParseClassName("FriendRequest")
class FriendRequest : ParseObject() {
    var fromUser: KUser by UserField("fromUser")
    var toUser: KUser by UserField("toUser")
    /**
     * Stored as the string value() gives, not as the constant's name.
     */
    var status: Status? by EnumField(null, Status::class.java, null, Status.values())

    /**
     * With fetch off, unfetched items stay pointers, so reading these lists never blocks on the
     * network.
     */
    var phones: List<KPhone>? by ListField("phoneList", false)
    var emails: List<KEmail>? by ListField("emailList", false)
    var socials: List<KSocial>? by ListField("socialList", false)
    var addresses: List<KAddress>? by ListField("addressList", false)

    // Owned by the sender, readable by the receiver; fromUser and toUser must be set.
    fun updateACL() = setACL(ParseACL(fromUser).apply { setReadAccess(toUser, true) })

    companion object : Query<FriendRequest>
}
