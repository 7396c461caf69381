/*
 * Packs an accepted friend request into a map of object ids and sends it to the
 * acceptFriendRequestAsOther cloud function, returning the String reply as an Observable. The
 * cloud call is synchronous, so it runs when invoke() is called, not when the Observable is
 * subscribed.
 */
package com.obsatix.helpers

import com.obsatix.data.FriendRequest
import com.parse.ParseCloud
import com.parse.ParseObject
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class AcceptFriendRequestAsOtherCall(val friendRequest: FriendRequest,
                                     val fromUser: ParseUser,
                                     val toUser: ParseUser,
                                     val addresses: List<ParseObject>,
                                     val emails: List<ParseObject>,
                                     val phones: List<ParseObject>,
                                     val socials: List<ParseObject>)  : () -> Observable<String> {

  override fun invoke() : Observable<String> {
    // Only objectId values go to the server; each contact list becomes a list of id strings in its
    // original order.
    val friendRequestMap = mapOf(
        "objectId" to friendRequest.objectId,
        "fromUser" to fromUser.objectId,
        "toUser" to toUser.objectId,
        "addresses" to addresses.map { it.objectId },
        "emails" to emails.map { it.objectId },
        "phones" to phones.map { it.objectId },
        "socials" to socials.map { it.objectId }
    )
    
    val args : Map<String, Any> = mapOf(
        "friendRequest" to friendRequestMap
    )
    
    return ParseCloud.callFunction<String>("acceptFriendRequestAsOther", args).asObservable()
  }
}
