package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.obsatix.data.Query
import com.obsatix.utils.L
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Subscriber
import rx.schedulers.Schedulers

class BlockingsRemoteQuery(val user: ParseUser) : (Subscriber<in List<Blockings>>) -> Unit {

    override fun invoke(subscriber: Subscriber<in List<Blockings>>) {
        val query: Query<Blockings> = Blockings
        val q = ParseQuery.getQuery(Blockings::class.java).whereEqualTo("user", user).including("blockingsList")
        // The find blocks; success emits one list then completes, and failure logs and forwards
        // the error.
        try {
            subscriber.onNext(q.find().orEmpty())
            subscriber.onCompleted()
        } catch (e: Exception) {
            L.e(e)
            subscriber.onError(e)
        }
        // Registered after the find has already returned, so the cancel cannot interrupt that
        // find.
        subscriber.add(Schedulers.io().createWorker().schedule {
            L.v("cancelling getBlockingsRemote")
            q.cancel()
        })
    }
}
