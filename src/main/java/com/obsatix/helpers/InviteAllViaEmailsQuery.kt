/*
 * Calls the sendInvitations cloud function with the email list and the sender's fullName, and
 * emits its String result; the call blocks during invoke.
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseCloud
import rx.Observable
import rx.lang.kotlin.asObservable

class InviteAllViaEmailsQuery(val emails: List<String>, val fromUser: KUser) : () -> Observable<String> {

    override fun invoke(): Observable<String> =
            ParseCloud.callFunction<String>("sendInvitations",
                    mapOf(Pair("emails", emails), Pair("fromUser", fromUser.fullName))).asObservable()
}
