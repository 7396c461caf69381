/*
 * Picks the current-user source by policy; LOCAL_REMOTE merges both, so a subscriber may get the
 * profile twice, and any error waits until both end.
 */
package com.obsatix.helpers

import com.obsatix.data.ExtractPolicy
import com.obsatix.data.KUser
import rx.Observable

//get flexible current user
class FetchProfileCall(val policy: ExtractPolicy) : () -> Observable<KUser> {
  override fun invoke() : Observable<KUser> {
    val local = ParseHelper.fetchProfileLocal()
    val remote = ParseHelper.fetchProfileRemote()

    return when (policy) {
      ExtractPolicy.LOCAL -> local
      ExtractPolicy.REMOTE -> remote
      ExtractPolicy.LOCAL_REMOTE -> Observable.mergeDelayError(local, remote)
    }
  }
}
