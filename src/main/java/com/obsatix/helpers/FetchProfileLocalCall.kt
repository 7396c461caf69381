/*
 * Looks up the current user's KUser row in the local datastore only, with its four contact lists
 * included, and emits the matches from the synchronous find().
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

object FetchProfileLocalCall : () -> Observable<KUser> {
  override fun invoke(): Observable<KUser> {
    return ParseQuery.getQuery(KUser::class.java)
        .whereEqualTo("objectId", getCurrentUser().objectId)
        .include("emailList")
        .include("phoneList")
        .include("socialList")
        .include("addressList")
        .fromLocalDatastore()
        .find()
        .asObservable()
  }
}
