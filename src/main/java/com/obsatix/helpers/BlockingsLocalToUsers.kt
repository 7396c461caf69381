/*
 * Maps a Blockings record to its blockingsList, giving an empty list when that list is null.
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.obsatix.data.KUser
import rx.functions.Func1

object BlockingsLocalToUsers : Func1<Blockings, List<KUser>> {
    override fun call(it: Blockings): List<KUser> = it.blockingsList.orEmpty()
}
