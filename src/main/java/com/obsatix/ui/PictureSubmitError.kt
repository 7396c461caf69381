/*
 * Error callback that hands the Throwable to the picture fragment's logger.
 */
package com.obsatix.ui

import com.obsatix.ui.EmailSignupActivity.PictureFragment
import com.obsatix.utils.logger

import rx.functions.Action1

internal class PictureSubmitError(val fragment: PictureFragment)
        : Action1<Throwable> {

    override fun call(error: Throwable) = fragment.logger(error)
}
