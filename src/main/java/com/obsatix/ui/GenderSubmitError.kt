/*
 * Error callback that hands the Throwable to the gender fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.GenderFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class GenderSubmitError(val fragment: GenderFragment) : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
