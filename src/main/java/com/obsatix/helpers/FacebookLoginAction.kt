package com.obsatix.helpers

import android.app.Activity
import com.obsatix.data.KUser
import com.parse.ParseFacebookUtils
import rx.Subscriber

/**
* Help to create an observable action from the facebook login
 */
internal class FacebookLoginAction(private val permissions: List<String>, private val activity: Activity): (Subscriber<in KUser>)-> Unit {

    override fun invoke(subscriber: Subscriber<in KUser>) {
        // The callback is the only thing that signals the subscriber; this call itself emits
        // nothing.
        ParseFacebookUtils.logIn(permissions, activity, FacebookLoginCallback(subscriber))
    }

}
