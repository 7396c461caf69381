/*
 * Adds a user to the caller's Blockings list and then asks the blockUser cloud function to apply
 * the block, all synchronously inside invoke().
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.parse.ParseCloud
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class BlockUserCall(
    val fromUser: ParseUser,
    val userToBlock: ParseUser) : () -> Observable<String> {
  override fun invoke() : Observable<String> {
    val query = ParseQuery.getQuery(Blockings::class.java)
    // getFirst throws when fromUser has no Blockings row, so the cloud call is never reached;
    // addUnique leaves an already-blocked user listed once.
    val blocking = query.whereEqualTo("user", this.fromUser).first
    blocking.addUnique("blockingsList", this.userToBlock)
    blocking.save()

    return ParseCloud.callFunction<String>(
        "blockUser",
        hashMapOf(
            "forUser"       to fromUser.objectId,
            "userToBlock"   to userToBlock.objectId
        )
    ).asObservable()
  }
}
