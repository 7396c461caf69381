/*
 * Replaces everything pinned under "profile" with the given users; unpinning first drops stale
 * entries.
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseObject
import rx.functions.Action1

object ProfilePinner : Action1<List<KUser>> {
    override fun call(it: List<KUser>) {
        ParseObject.unpinAll("profile")
        ParseObject.pinAll("profile", it)
    }
}
