package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

/**
 * Find active users, other than the current one, that have an email equal to any of the given emails
 */
internal class UsersByEmailsAction(private val mails: List<String>): ()-> Observable<KUser> {

    override fun invoke(): Observable<KUser> {

        val query = ParseQuery.getQuery(KUser::class.java)
        // Excluding the current user's id keeps the caller out of their own results.
        return query.whereContainedIn("email", mails).
                whereEqualTo("active", true).
                whereNotEqualTo("objectId", getCurrentUser().objectId).
                find().asObservable()
    }

}
