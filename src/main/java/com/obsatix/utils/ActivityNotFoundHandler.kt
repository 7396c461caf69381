package com.obsatix.utils

import android.content.ActivityNotFoundException

/**
 * Passing this as a failure callback drops the exception with no other reaction.
 */
internal object ActivityNotFoundHandler : (ActivityNotFoundException) -> Unit {
    override fun invoke(p1: ActivityNotFoundException) {
        // The missing activity is silently ignored.
    }

}
