/*
 * Emits whether `to` is in `from`'s locally stored blockings list, matching by objectId rather
 * than object identity.
 */
package com.obsatix.helpers

import com.obsatix.data.ExtractPolicy
import com.obsatix.data.KUser
import com.parse.ParseUser
import rx.Observable
import rx.functions.Func1

class IsUserBlockedQuery(private val from: ParseUser, private val to: ParseUser) : () -> Observable<Boolean> {

    override fun invoke() : Observable<Boolean> =
        from.getBlockings(ExtractPolicy.LOCAL).map(object : Func1<List<KUser>, Boolean> {
            override fun call(it: List<KUser>): Boolean {
                // E.g. ids [a, b] with to.objectId b give true; an empty list gives false.
                return it.map {
                    it.objectId
                }.contains(to.objectId)
            }
        })
}
