package com.obsatix.helpers

import com.obsatix.data.Friendship
import com.parse.ParseObject
import rx.functions.Action1

/**
 * Clears every object pinned under "friendship" before pinning the new one, so one stays cached.
 */
object FetchFriendshipRemoteSave : Action1<Friendship> {
  override fun call(t: Friendship?) {
    ParseObject.unpinAll("friendship")
    t?.pin("friendship")
  }
}
