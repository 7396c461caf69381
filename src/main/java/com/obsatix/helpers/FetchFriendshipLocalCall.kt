/*
 * Reads a friendship by id from the local datastore only, with fromUser and the four contact lists
 * included, and emits each match.
 */
package com.obsatix.helpers

import com.obsatix.data.Friendship
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

class FetchFriendshipLocalCall(val id: String) : () -> Observable<Friendship> {
  override fun invoke() : Observable<Friendship> {
    return ParseQuery.getQuery(Friendship::class.java)
        .including("fromUser")
        .including("emailList")
        .including("phoneList")
        .including("socialList")
        .including("addressList")
        .fromLocalDatastore()
        .whereEqualTo("objectId", this.id)
        .find()
        .orEmpty()
        .asObservable()
  }
}
