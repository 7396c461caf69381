/*
 * Sets up process-wide services once when the application starts: Joda time zone data, debug
 * logging, crash reporting through Fabric, and the Parse backend. The Parse model subclasses are
 * registered and the local datastore is enabled before Parse.initialize, because the SDK needs
 * both done beforehand. New objects get a default ACL. The device installation is then saved and
 * subscribed for push in the background.
 */
package com.obsatix

import com.obsatix.data.Blockers
import com.obsatix.data.Blockings
import com.obsatix.data.FriendRequest
import com.obsatix.data.Friendship
import com.obsatix.data.KAddress
import com.obsatix.data.KEmail
import com.obsatix.data.KPhone
import com.obsatix.data.KSocial
import com.obsatix.data.KUser
import com.obsatix.utils.L
import com.crashlytics.android.Crashlytics
import com.parse.Parse
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParsePush
import com.parse.SaveCallback

import io.fabric.sdk.android.Fabric

import net.danlew.android.joda.JodaTimeAndroid

class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()

        // Runs before any other startup code, so Joda time zone lookups elsewhere in the app find
        // their data.
        JodaTimeAndroid.init(this)

        if (BuildConfig.DEBUG) {
            L.plant(L.DebugTree())
        }

        Fabric.with(this, Crashlytics())

        ParseObject.registerSubclass(KUser::class.java)
        ParseObject.registerSubclass(KSocial::class.java)
        ParseObject.registerSubclass(Friendship::class.java)
        ParseObject.registerSubclass(KAddress::class.java)
        ParseObject.registerSubclass(KPhone::class.java)
        ParseObject.registerSubclass(KEmail::class.java)
        ParseObject.registerSubclass(FriendRequest::class.java)
        ParseObject.registerSubclass(Blockers::class.java)
        ParseObject.registerSubclass(Blockings::class.java)

        Parse.enableLocalDatastore(this)
        Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_app_key))
        ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID")

        val defaultAcl = ParseACL()
        defaultAcl.setPublicReadAccess(true)
        // The true flag also gives the current user read and write access on each new object, on
        // top of public read.
        ParseACL.setDefaultACL(defaultAcl, true)

        Parse.setLogLevel(Parse.LOG_LEVEL_DEBUG)

        ParseInstallation.getCurrentInstallation().saveInBackground()
        // The outcome is only logged, so a failed subscription does not stop start-up.
        ParsePush.subscribeInBackground("", object : SaveCallback {
            override fun done(e: ParseException?) {

                if (e == null) {
                    L.d("com.parse.push", "successfully subscribed to the broadcast channel.")
                } else {
                    L.e(e, "failed to subscribe for push")
                }
            }
        })
    }

}
