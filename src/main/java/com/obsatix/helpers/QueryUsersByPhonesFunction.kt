/*
 * Query, invoked as a function, that emits every active KPhone whose phoneNumber is in the given
 * list.
 */
package com.obsatix.helpers

import com.obsatix.data.KPhone
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

class QueryUsersByPhonesFunction(private val phones: List<Any>) : () -> (Observable<KPhone>) {
    override fun invoke(): Observable<KPhone> {
        val query = ParseQuery.getQuery(KPhone::class.java)
        // Both constraints must hold; find() blocks until results arrive.
        return query.whereContainedIn("phoneNumber", phones).whereEqualTo("active", true).find().asObservable()
    }
}
