/*
 * Loads a user by id from the server with its email, phone, social and address lists resolved;
 * getFirst blocks and throws when no user matches.
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

class FetchFullUserCall(val userId:String) : () -> Observable<KUser> {
  override fun invoke() : Observable<KUser> {
    val query = ParseQuery.getQuery(KUser::class.java)
    val q = query.whereEqualTo("objectId", userId)
    q.include("emailList")
    q.include("phoneList")
    q.include("socialList")
    q.include("addressList")

    return q.first.asObservable()
  }
}
