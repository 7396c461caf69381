/*
 * Keeps only friendships whose objectId equals the given id; a null item is dropped.
 */
package com.obsatix.helpers

import com.obsatix.data.Friendship
import rx.functions.Func1

class FetchFriendshipLocalFilter(val id: String) : Func1<Friendship, Boolean> {
  override fun call(t: Friendship?): Boolean {
    return t?.objectId == this.id
  }
}
