package com.obsatix.helpers

import com.obsatix.data.KUser
import rx.functions.Func1

//make sure we use the current user if all else fails!
object FetchProfileFallback : Func1<Throwable, KUser> {
  /**
   * Ignores the error and returns the current user, so the stream completes with a value.
   */
  override fun call(t: Throwable?): KUser {
    return getCurrentUser()
  }
}
