/*
 * Picks the first screen from the current Parse user: splash when absent, main when signup is
 * complete, otherwise email signup.
 */
package com.obsatix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obsatix.data.KUser
import com.obsatix.utils.L
import com.parse.ParseUser

class DispatchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A current user that isn't a KUser becomes null here, so it also goes to splash.
        val user = ParseUser.getCurrentUser() as? KUser
        L.e(ParseUser.getCurrentUser()?.toString())

        if (user == null)
            startActivity(Intent(this, SplashActivity::class.java))
        else if (user.signupComplete)
            startActivity(Intent(this, MainActivity::class.java))
        else if (!user.signupComplete)
            startActivity(Intent(this, EmailSignupActivity::class.java))
    }
}
