/*
 * Error callback that hands the Throwable to the birthday fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.BirthdayFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class BirthdaySubmitError(val fragment: BirthdayFragment)
        : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
