/*
 * Counts on the server the FriendRequest rows sent to the current user whose status is PENDING and
 * emits that number; count() blocks inside invoke.
 */
package com.obsatix.helpers

import com.obsatix.data.FriendRequest
import com.obsatix.data.Status
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

object NotificationsCountQuery : () -> Observable<Int> {

    override fun invoke(): Observable<Int> {
        val q = ParseQuery.getQuery(FriendRequest::class.java).whereEqualTo("toUser", getCurrentUser())
        return q.whereEqualTo("status", Status.PENDING.value()).count().asObservable()
    }
}
