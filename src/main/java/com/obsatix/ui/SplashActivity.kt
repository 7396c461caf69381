package com.obsatix.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBarActivity
import android.view.View

import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.helpers.FacebookHelper
import com.obsatix.helpers.ParseHelper
import com.obsatix.utils.L
import com.obsatix.utils.logger

import rx.lang.kotlin.just

/**
 * The first screen when no one is logged in: the four intro pages and the three ways in, which the
 * layout's buttons call: log in, sign up by email and Facebook.
 */
class SplashActivity : ActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        (findViewById(R.id.pager) as ViewPager).adapter = ViewPagerAdapter()
    }

    /**
     * This is public and takes a View because the layout's buttons call it by name.
     */
    fun login(v: View) = LoginDialogFragment().show(supportFragmentManager, "login")

    fun signupEmail(v: View) = startActivity(Intent(this, EmailSignupActivity::class.java))

    /**
     * The profile is filled from Facebook; when that fails the member is still logged in and goes
     * on. A cancelled sign-in emits nothing and stays here. DispatchActivity then opens the main
     * screen or, for a new member, the signup wizard.
     */
    fun facebook(v: View) {
        ParseHelper.loginFacebook(FacebookHelper.PERMISSIONS, this)
                .flatMap { user -> FacebookHelper.syncWithFacebook(user.isNew).doOnError { L.e(it) }.onErrorResumeNext(just(user)) }
                .async2ui(this)
                .subscribe({
                    // NEW_TASK with CLEAR_TASK removes this screen, so Back from what follows does
                    // not return to it.
                    startActivity(Intent(this, DispatchActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }, { logger(it) })
    }
}
