package com.obsatix.helpers

import com.obsatix.data.Friendship
import com.obsatix.utils.L
import rx.functions.Action1

object FetchFriendshipLocalLog : Action1<Friendship> {
  /**
   * Logs each friendship found locally, possibly null.
   */
  override fun call(t: Friendship?) {
    //log each friendship found locally
    L.v(t)
  }
}
