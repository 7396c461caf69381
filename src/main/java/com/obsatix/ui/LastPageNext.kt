/*
 * Handles the saved user at the end of the wizard, either entering MainActivity or closing the
 * activity.
 */
package com.obsatix.ui

import android.content.Intent

import com.obsatix.ActivityStarter
import com.obsatix.IntentBuilder
import com.obsatix.data.KUser

import rx.functions.Action1

internal class LastPageNext(val activity: EmailSignupActivity)
        : Action1<KUser> {

    override fun call(t1: KUser) =
            if (activity.editMode == null) {
                // Reached only when editMode is null; records afterSignup in prefs before leaving.
                activity.prefs.afterSignup(true)
                // CLEAR_TASK with NEW_TASK empties the current task, so Back from MainActivity
                // does not return to the wizard.
                IntentBuilder(ActivityStarter(activity),
                        Intent(activity, MainActivity::class.java))
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK,
                            Intent.FLAG_ACTIVITY_NEW_TASK)
                    .extra(MainActivity.EXTRA_AFTER_SIGNUP, true)
                    .start()
            }
            else {
                // Whenever editMode is non-null, the activity just closes.
                activity.finish()
            }
}
