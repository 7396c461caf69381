package com.obsatix.helpers

import com.parse.ParseUser
import rx.Observable
import rx.functions.Func1

/**
 * Disconnect a relationship
 *    the incoming value is ignored
 */
class BlockUserDisconnect(
    val fromUser: ParseUser,
    val userToBlock: ParseUser) : Func1<String, Observable<String>> {
  /**
   * The string emitted by the previous step is ignored; only the two users matter.
   */
  override fun call(t: String?): Observable<String> {
    return ParseHelper.disconnectRelationship(fromUser, userToBlock)
  }
}
