/*
 * After a base-info submit succeeds, runs the submitted lambda and then links the activity's user
 * to the current Parse installation.
 */
package com.obsatix.ui

import com.obsatix.data.KUser
import com.obsatix.ui.EmailSignupActivity.BaseInfoFragment
import com.parse.ParseInstallation

import rx.functions.Action1

internal class BaseInfoSubmitted(
        val fragment: BaseInfoFragment,
        val submitted: () -> Unit)
        : Action1<KUser> {

    override fun call(user: KUser) {
        // submitted runs before the installation update, so the next step proceeds without waiting
        // for it.
        submitted()
        ParseInstallation.getCurrentInstallation().put("user", (fragment.activity as EmailSignupActivity).user)
        // The save is asynchronous and its result is not observed here.
        ParseInstallation.getCurrentInstallation().saveInBackground()
    }
}
