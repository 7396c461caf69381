package com.obsatix.helpers

import com.obsatix.data.FriendRequest
import com.obsatix.data.Query
import com.obsatix.data.Status
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

object NotificationsCountQuery : () -> Observable<Int> {

    override fun invoke(): Observable<Int> {
        val query: Query<FriendRequest> = FriendRequest
        // Counts only requests addressed to the current user whose status is still pending.
        val q = ParseQuery.getQuery(FriendRequest::class.java).whereEqualTo("toUser", getCurrentUser())
        val got = q.whereEqualTo("status", Status.PENDING.value())
        // Count runs immediately on the calling thread and yields a single Int.
        return got.count().asObservable()
    }
}
