package com.obsatix.helpers

import com.obsatix.data.ExtractPolicy
import com.obsatix.data.KUser
import rx.Observable

//get flexible current user
class FetchProfileCall(val policy: ExtractPolicy) : () -> Observable<KUser> {
  /**
   * Both observables are built up front, whichever policy is chosen.
   */
  override fun invoke() : Observable<KUser> {
    var local = ParseHelper.fetchProfileLocal()
    val remote = ParseHelper.fetchProfileRemote()

    when (policy) {
      ExtractPolicy.LOCAL -> {}
      ExtractPolicy.REMOTE -> {
        local = remote
      }
      ExtractPolicy.LOCAL_REMOTE -> {
        // With LOCAL_REMOTE both sources emit, so subscribers may get the local profile and then
        // the remote one; an error is delayed until both finish.
        local = Observable.mergeDelayError(local, remote)
      }
    }

    return local
  }
}
