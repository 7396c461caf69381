/*
 * Error callback that hands the Throwable to the phone-email fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.PhoneEmailFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class PhoneEmailSubmitError(val fragment: PhoneEmailFragment)
        : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
