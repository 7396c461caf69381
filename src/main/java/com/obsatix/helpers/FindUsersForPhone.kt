/*
 * Maps a KPhone to the KUser objects whose objectId equals the phone's userID, for use as an
 * RxJava mapping function.
 */
package com.obsatix.helpers

import com.obsatix.data.KPhone
import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.functions.Func1
import rx.lang.kotlin.asObservable

object FindUsersForPhone : Func1<KPhone, Observable<KUser>> {
    override fun call(phone: KPhone): Observable<KUser> {
        val query = ParseQuery.getQuery(KUser::class.java)
        // find() blocks while the query runs, and each matching user is emitted separately.
        return query.whereEqualTo("objectId", phone.userID).find().asObservable()
    }
}
