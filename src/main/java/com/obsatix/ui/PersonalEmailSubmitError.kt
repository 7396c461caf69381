/*
 * Error callback that hands the Throwable to the personal-email fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.PersonalEmailFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class PersonalEmailSubmitError(val fragment: PersonalEmailFragment)
        : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
