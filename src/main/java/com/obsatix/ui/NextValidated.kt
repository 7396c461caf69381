package com.obsatix.ui

/**
 * Validation callback that passes the current page to onPageValidated.
 */
internal class NextValidated(val activity: EmailSignupActivity)
        : () -> Unit {

    override fun invoke() =
            activity.onPageValidated(activity.pagerAdapter.currentItem)
}
