package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

/**
 * Find users that have a facebook ID equal to any of the given facebook IDs
 */
internal class UsersByFacebookAction(private val ids: List<String>): ()-> Observable<KUser> {

    override fun invoke(): Observable<KUser> {
        val query = ParseQuery.getQuery(KUser::class.java)
        // Unlike the other user searches, the current user is not excluded here.
        return query.whereContainedIn("facebookID", ids).
                whereEqualTo("active", true).
                find().asObservable()
    }

}
