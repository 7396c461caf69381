/*
 * Loads the current user's KUser record by objectId, with its email, phone, social and address
 * lists included; find blocks inside invoke and just wraps the result.
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseQuery
import rx.Observable
import rx.lang.kotlin.just

object FetchProfileRemoteQuery : () -> Observable<List<KUser>> {

    override fun invoke(): Observable<List<KUser>> {
        val q = ParseQuery.getQuery(KUser::class.java).whereEqualTo("objectId", getCurrentUser().objectId)
        q.include("emailList")
        q.include("phoneList")
        q.include("socialList")
        q.include("addressList")
        return just(q.find())
    }
}
