/*
 * Removes userToUnblock from fromUser's Blockings list and saves it. It then calls the unblockUser
 * cloud function and emits its string result; each step runs synchronously inside invoke.
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.parse.ParseCloud
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class UnblockUserFunction(private val fromUser: ParseUser, private val userToUnblock: ParseUser) : () -> Observable<String> {
    override fun invoke(): Observable<String> {
        val query : ParseQuery<Blockings> = ParseQuery.getQuery(Blockings::class.java)
        // first throws if fromUser has no Blockings row, so nothing after it runs.
        val blocking = query.whereEqualTo("user", fromUser).first
        // The entry to remove is given as a bare pointer built from the user's objectId.
        blocking.removeAll("blockingsList", listOf(ParseObject.createWithoutData(ParseUser::class.java, userToUnblock.objectId)))
        // Saved before the cloud call, so the list change persists even if that call fails.
        blocking.save()
        return ParseCloud.callFunction<String>("unblockUser", hashMapOf("forUser" to fromUser.objectId, "userToUnblock" to userToUnblock.objectId)).asObservable()
    }
}
