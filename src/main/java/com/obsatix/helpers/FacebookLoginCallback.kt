package com.obsatix.helpers

import com.obsatix.data.KUser
import com.parse.LogInCallback
import com.parse.ParseException
import com.parse.ParseUser
import rx.Subscriber

/**
* Help to process the callback from ParseFacebookUtils
 */
internal class FacebookLoginCallback(private val subscriber: Subscriber<in KUser>) : LogInCallback {

    override fun done(user: ParseUser?, e: ParseException?) {
        // An error ends the stream at once, so onNext and onCompleted are never reached after it.
        e?.let {
            subscriber.onError(it)
            return
        }
        if (user == null) {
            //no user and no error: complete without emitting
            subscriber.onCompleted()
        }
        else {
            // Exactly one user is emitted before completing; the cast requires the returned user
            // to be a KUser.
            subscriber.onNext(user as KUser)
            subscriber.onCompleted()
        }
    }

}
