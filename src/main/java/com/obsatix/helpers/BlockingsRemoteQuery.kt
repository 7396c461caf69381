/*
 * Rx OnSubscribe body that fetches the given user's Blockings from the Parse server and emits them
 * as one list, empty when find returns null. The find blocks the subscribing thread, and
 * exceptions reach onError instead of escaping.
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.obsatix.utils.L
import com.parse.ParseQuery
import com.parse.ParseUser
import rx.Subscriber
import rx.subscriptions.Subscriptions

class BlockingsRemoteQuery(val user: ParseUser) : (Subscriber<in List<Blockings>>) -> Unit {

    override fun invoke(subscriber: Subscriber<in List<Blockings>>) {
        val q = ParseQuery.getQuery(Blockings::class.java).whereEqualTo("user", user).including("blockingsList")
        // Runs when the subscriber unsubscribes, so a find still running is cancelled.
        subscriber.add(Subscriptions.create {
            L.v("cancelling getBlockingsRemote")
            q.cancel()
        })
        try {
            subscriber.onNext(q.find().orEmpty())
            subscriber.onCompleted()
        } catch (e: Exception) {
            L.e(e)
            subscriber.onError(e)
        }
    }
}
