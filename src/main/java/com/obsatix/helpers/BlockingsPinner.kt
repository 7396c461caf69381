/*
 * Replaces the local pins under the "blockings" label: unpinAll clears old records first, so
 * afterwards only the given list is pinned.
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.obsatix.utils.L
import com.parse.ParseObject
import rx.functions.Action1

object BlockingsPinner : Action1<List<Blockings>> {
    override fun call(it: List<Blockings>?) {
        L.v(it)
        ParseObject.unpinAll("blockings")
        ParseObject.pinAll("blockings", it)
    }
}
