/*
 * Error callback that hands the Throwable to the education fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.EducationFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class EducationSubmitError(val fragment: EducationFragment)
    : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
