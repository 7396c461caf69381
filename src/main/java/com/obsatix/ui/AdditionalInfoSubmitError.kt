/*
 * Error callback for the additional-info submit that passes the Throwable to the fragment's
 * logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.AdditionalInfoFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class AdditionalInfoSubmitError(
            val fragment: AdditionalInfoFragment)
        : Action1<Throwable> {
    override fun call(t: Throwable) {
        fragment.logger(t)
    }
}
