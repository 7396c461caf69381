/*
 * Error callback of the final signup call that logs through the activity's logger.
 */
package com.obsatix.ui

import com.obsatix.utils.logger

import rx.functions.Action1

internal class LastPageError(val activity: EmailSignupActivity)
        : Action1<Throwable> {

    override fun call(t1: Throwable) = activity.logger(t1)
}
