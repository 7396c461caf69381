package com.obsatix.helpers

import com.parse.ParseCloud
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

/**
* Calls the Parse cloud function marking the friend request between the two users as rejected
 */
internal class MarkRejectedAction(private val fromUser: ParseUser, private val toUser: ParseUser): ()-> Observable<String> {

    override fun invoke(): Observable<String> {
        // Only the object ids are sent, so both users need ids to be matched; the call blocks
        // until the function returns.
        return ParseCloud.callFunction<String>("markFriendRequestBetweenTwoUsersAsRejected",
                mapOf("fromUser" to fromUser.objectId,
                        "toUser" to toUser.objectId)).asObservable()
    }

}
