/*
 * Rx predicate that keeps Blockings records owned by the given user, compared by objectId.
 */
package com.obsatix.helpers

import com.obsatix.data.Blockings
import com.parse.ParseUser
import rx.functions.Func1

class BlockingUserMatcher(private val user: ParseUser) : Func1<Blockings, Boolean> {

    override fun call(it: Blockings) = it.user.objectId == user.objectId
}
