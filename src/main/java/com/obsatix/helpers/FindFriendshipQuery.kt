/*
 * Looks up the first Friendship sent from one user to the other, with contact lists included. Note
 * the constructor order is (to, from). q.first runs synchronously, so any ParseException it raises
 * is thrown by invoke itself, not sent as onError.
 */
package com.obsatix.helpers

import com.obsatix.data.Friendship
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class FindFriendshipQuery(private val to: ParseUser, private val from: ParseUser) : () -> Observable<Friendship> {

    override fun invoke(): Observable<Friendship> {
        val q = ParseQuery.getQuery(Friendship::class.java).whereEqualTo("toUser", to).whereEqualTo("fromUser", from)
        q.include("emailList")
        q.include("phoneList")
        q.include("socialList")
        q.include("addressList")
        return q.first.asObservable()
    }
}
