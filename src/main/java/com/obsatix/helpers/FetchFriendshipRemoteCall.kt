/*
 * Fetches one friendship by id from the server and wraps it in an Observable; the query runs when
 * invoke() is called.
 */
package com.obsatix.helpers

import com.obsatix.data.Friendship
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

class FetchFriendshipRemoteCall(val id: String) : () -> Observable<Friendship> {
  //include the target user and all of their contact lists
  override fun invoke() : Observable<Friendship> {
    val query = ParseQuery.getQuery(Friendship::class.java)
    val q = query.whereEqualTo("objectId", this.id)
    q.include("toUser")
    q.include("toUser.emailList")
    q.include("toUser.phoneList")
    q.include("toUser.socialList")
    q.include("toUser.addressList")

    // getFirst blocks and throws when no friendship has this id.
    return q.first.asObservable()
  }
}
