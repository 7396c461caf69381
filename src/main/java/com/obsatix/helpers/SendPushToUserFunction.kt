/*
 * Asks the sendPushToUser cloud function to push an alert to toUser, and emits the string that
 * function returns.
 */
package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.ParseCloud
import com.parse.ParseUser
import rx.Observable
import rx.lang.kotlin.asObservable

class SendPushToUserFunction(private val toUser: ParseUser, private val alertMessage: String, private val badge: String, private val type: String, private val fromUser: KUser)
    : () -> Observable<String>
{
    override fun invoke(): Observable<String> {
        // The recipient goes by objectId and the sender by fullName, not as objects.
        val params = mapOf(
                "userObjectIdToMessage" to toUser.objectId,
                "alert" to alertMessage,
                "badge" to badge,
                "sound" to "",
                "type" to type,
                "senderName" to fromUser.fullName
        )
        // callFunction runs synchronously when invoke is called, before anyone subscribes.
        return ParseCloud.callFunction<String>("sendPushToUser", params).asObservable()
    }
}
