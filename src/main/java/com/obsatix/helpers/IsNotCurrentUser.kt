/*
 * Filter predicate that keeps a KPhone only when its userID differs from getCurrentUser()'s
 * objectId.
 */
package com.obsatix.helpers

import com.obsatix.data.KPhone
import rx.functions.Func1

object IsNotCurrentUser : Func1<KPhone, Boolean> {
    override fun call(phone: KPhone): Boolean {
        return phone.userID != getCurrentUser().objectId
    }
}
