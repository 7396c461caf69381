/*
 * Reads every Blockings record from the Parse local datastore and emits them one at a time; find()
 * blocks when invoke is called, before any subscriber exists.
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.obsatix.utils.L
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.asObservable

object BlockingsLocalQuery : () -> Observable<Blockings> {

    override fun invoke(): Observable<Blockings> {
        L.v()

        val q = ParseQuery.getQuery(Blockings::class.java)
        q.including("blockingsList")
        return q.fromLocalDatastore().find().asObservable()
    }
}
