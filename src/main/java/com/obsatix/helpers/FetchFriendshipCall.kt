package com.obsatix.helpers

import com.obsatix.data.Friendship
import rx.Observable

class FetchFriendshipCall(val id: String) : () -> Observable<Friendship> {
  /**
   * Delegates to the local datastore only; no network lookup here.
   */
  override fun invoke() : Observable<Friendship> {
    //get the friendship from the local datastore
    return ParseHelper.fetchFriendshipLocal(id)
  }
}
