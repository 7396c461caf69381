/*
 * Asks the disconnectRelationship cloud function to end the link between two users, sending only
 * their object ids, synchronously when invoke() runs.
 */
package com.obsatix.helpers

import com.parse.ParseCloud
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class DisconnectRelationshipCall(val user1: ParseUser, val user2: ParseUser)
: () -> Observable<String> {
  override fun invoke() : Observable<String> {
    return ParseCloud.callFunction<String>(
        "disconnectRelationship",
        mapOf(
            "user1" to this.user1.objectId,
            "user2" to this.user2.objectId
        )
    ).asObservable()
  }
}
