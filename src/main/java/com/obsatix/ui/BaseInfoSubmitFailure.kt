/*
 * Failure callback that hands the Throwable to the base-info fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.BaseInfoFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class BaseInfoSubmitFailure(val fragment: BaseInfoFragment)
        : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
