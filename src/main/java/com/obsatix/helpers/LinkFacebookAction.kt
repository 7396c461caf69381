/*
 * Rx OnSubscribe body that links the current Parse user to Facebook with
 * FacebookHelper.PERMISSIONS, using the given activity. The callback ends the stream: on success
 * it emits the current user read again, then completes; otherwise it sends the ParseException to
 * onError.
 */
package com.obsatix.helpers

import android.app.Activity
import com.obsatix.data.KUser
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.SaveCallback
import rx.Subscriber

class LinkFacebookAction(private val activity: Activity) : (Subscriber<in KUser>) -> Unit {
    override fun invoke(subscriber: Subscriber<in KUser>) {
        ParseFacebookUtils.link(getCurrentUser(), FacebookHelper.PERMISSIONS, activity, object : SaveCallback {
            override fun done(e: ParseException? ) : Unit {
                if (e == null) {
                    subscriber.onNext(getCurrentUser())
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(e)
                }
            }
        }
        )
    }
}
