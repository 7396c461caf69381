/*
 * Error callback that hands the Throwable to the full-name fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.FullNameFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class FullNameSubmitError(val fragment: FullNameFragment) : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
